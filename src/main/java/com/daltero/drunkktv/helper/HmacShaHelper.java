/*
 * Computes the raw 32-byte HMAC-SHA256 of data under the given key, leaving any text encoding of
 * the result to the caller.
 */
package com.daltero.drunkktv.helper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256签名
 */
public class HmacShaHelper {

	public static byte[] encodeHmacSHA256(byte[] data, byte[] key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(data);
	}
}
