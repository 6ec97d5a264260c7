/*
 * Wraps Volley for string, JSON and image requests. A GET appends its params to the URL; a POST
 * sends either form params or a JSON body. Every request is added to the shared queue from
 * MyRequestQueue, and each reply or error is forwarded to the caller's HttpRequestCallback.
 * rewriteUrl is a static helper that redirects API hosts according to a system property.
 */
package com.daltero.drunkktv.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于Volley的网络请求，结果在主线程回调
 */
public class HttpUtil {

	/**
	 * 接口地址设置：系统属性 drunkktv.api 给出地址（如 http://127.0.0.1:8080）时，
	 * 所有 *.api.example 接口都指向该地址；未设置时使用代码中的地址
	 */
	public static String rewriteUrl(String url) {
		// The property is read on every call, so changing it affects the next URL without
		// restarting anything.
		String api = System.getProperty("drunkktv.api");
		if (api == null || api.length() == 0) {
			return url;
		}
		return url.replaceFirst("^https?://([A-Za-z0-9-]+\\.)?api\\.example", api);
	}

	public interface HttpRequestCallback<T> {
		void onSuccess(T result);

		void onError(VolleyError error);
	}

	public void stringRequestByGet(Context context, String url, Map<String, String> params, Map<String, String> heads, HttpRequestCallback<String> callback) {
		if (params != null && params.size() > 0) {
			// Uses & when the URL already has a query string.
			StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append('&');
				}
			} catch (UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this is not expected to be reached.
				throw new IllegalStateException(e);
			}
			// Drops the trailing &.
			url = query.substring(0, query.length() - 1);
		}
		// The params are already in the URL, so null is passed and no form body is built.
		send(context, Request.Method.GET, url, null, null, heads, callback);
	}

	public void stringRequestByPost(Context context, String url, Map<String, String> params, Map<String, String> heads, HttpRequestCallback<String> callback) {
		send(context, Request.Method.POST, url, params, null, heads, callback);
	}

	public void jsonRequestByPost(Context context, String url, JSONObject body, Map<String, String> heads, HttpRequestCallback<String> callback) {
		send(context, Request.Method.POST, url, null, body, heads, callback);
	}

	public void imageRequestByGet(Context context, String url, final Map<String, String> heads, final HttpRequestCallback<Bitmap> callback) {
		// A max width and height of 0 tell Volley not to scale the bitmap down.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				callback.onSuccess(response);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The caller's map is sent as the request headers, unchanged.
				return heads;
			}
		};
		MyRequestQueue.getQueue(context).add(request);
	}

	private void send(Context context, int method, String url, final Map<String, String> params, final JSONObject body, final Map<String, String> heads, final HttpRequestCallback<String> callback) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return heads;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public String getBodyContentType() {
				// The JSON content type is used only when a body is given; otherwise Volley's
				// default form type applies.
				return body == null ? super.getBodyContentType() : "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				if (body == null) {
					// Without a JSON body, Volley encodes getParams as a form body.
					return super.getBody();
				}
				try {
					return body.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, the request is sent with no body.
					return null;
				}
			}
		};
		MyRequestQueue.getQueue(context).add(request);
	}
}
