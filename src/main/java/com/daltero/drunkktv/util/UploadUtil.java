/*
 * A singleton that posts one file, plus optional text fields, as multipart/form-data. uploadFile
 * collects the headers on the calling thread: the standard ones from ApiRequestBase and the
 * current member token. It then runs upload on a new thread, so the caller gets no result and
 * failures are only printed. upload writes each field part, streams the file part in 4 KB chunks,
 * writes the closing boundary and reads the response code.
 */
package com.daltero.drunkktv.util;

import android.content.Context;

import com.daltero.drunkktv.apis.ApiRequestBase;
import com.daltero.drunkktv.apis.MemberAuthorized;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data），以当前登录会员的身份在后台线程发送
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void uploadFile(Context context, final String filePath, final String fileKey, final String url, final Map<String, String> params) {
		final Map<String, String> heads = new HashMap<String, String>();
		// Headers are captured before the thread starts, so a later token change does not affect
		// this upload.
		ApiRequestBase.appendMustHeads(context, "POST", heads);
		heads.put("H-Token", MemberAuthorized._token);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					upload(filePath, fileKey, url, params, heads);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void upload(String filePath, String fileKey, String url, Map<String, String> params, Map<String, String> heads) throws Exception {
		// A random UUID serves as the boundary, which makes a clash with the content unlikely.
		String boundary = UUID.randomUUID().toString();
		File file = new File(filePath);
		// The URL passes through rewriteUrl, so the drunkktv.api redirect applies to uploads too.
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.rewriteUrl(url)).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		for (Map.Entry<String, String> head : heads.entrySet()) {
			conn.setRequestProperty(head.getKey(), head.getValue());
		}
		// Request properties must be set before this, because opening the output stream connects.
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Each field part is a boundary line, a disposition header, a blank line, then the
				// value and a CRLF.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
						+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("utf-8"));
			}
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The CRLF ends the file data, and the boundary followed by -- closes the whole body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
		out.close();
		// Reading the response code completes the exchange; the code itself is discarded.
		conn.getResponseCode();
		conn.disconnect();
	}
}
