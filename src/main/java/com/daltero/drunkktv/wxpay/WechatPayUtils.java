/*
 * Builds a PayReq from a server-issued prepay ID. It fills in the app and merchant fields, a
 * random nonce and a timestamp in seconds, signs the fields with md5, and sends the request
 * through the IWXAPI registered in the constructor. The payment result comes back through WeChat,
 * not from genPayReq.
 */
package com.daltero.drunkktv.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信支付：用服务器返回的预支付单号生成支付请求并发给微信，结果由 WXPayEntryActivity 接收
 */
public class WechatPayUtils {

	// 应用 AppID（与 WXPayEntryActivity 相同）
	public static final String APP_ID = "YOUR_WX_APP_ID";
	// 商户号
	public static final String MCH_ID = "";
	// 商户 API 密钥
	public static final String API_KEY = "";

	private IWXAPI api;

	public WechatPayUtils(Context context) {
		// The app is registered once per instance, before any sendReq.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
	}

	/**
	 * 生成支付请求并发送
	 */
	public void genPayReq(String prepayId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// The nonce is the 32-character hex MD5 of a random long.
		req.nonceStr = md5(String.valueOf(new Random().nextLong()));
		// Seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 签名：参数按名称排序拼接，末尾加商户密钥，取 MD5 大写
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY).toUpperCase();
		api.sendReq(req);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Gives two lowercase hex digits per byte; masking with 0xff stops negative bytes
				// from sign-extending.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any exception gives an empty result instead of propagating.
			return "";
		}
	}
}
