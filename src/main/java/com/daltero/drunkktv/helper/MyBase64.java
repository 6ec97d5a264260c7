/*
 * Converts text to and from single-line Base64 over UTF-8 bytes; decode exactly reverses encode.
 */
package com.daltero.drunkktv.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存密码时的编码
 */
public class MyBase64 {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
