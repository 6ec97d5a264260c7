/*
 * Signs content with RSA over SHA-1. It decodes the Base64 PKCS8 private key, signs the UTF-8
 * bytes, and returns the signature as Base64 without line breaks.
 */
package com.daltero.drunkktv.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA（SHA1）私钥签名，私钥为 Base64 编码的 PKCS8 格式
 */
public class SignUtils {

	/**
	 * 对内容签名，返回 Base64 编码的签名；私钥为空或无效时无法签名，返回空字符串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Every failure, from key decoding to signing, becomes the same empty string, so
			// callers cannot tell which step went wrong.
			return "";
		}
	}
}
