/*
 * Static helpers for system services: telephony, mobile number checking, network state, hiding the
 * soft keyboard, and the great-circle distance between two coordinates.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 常用工具：手机信息、号码校验、网络状态、键盘、距离
 */
public class Saber {

	/**
	 * Earth's equatorial radius in metres, so distance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137;

	public static TelephonyManager getTelephoneInfo(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobile(String mobile) {
		// Requires eleven digits: a 1, then a digit from 3 to 9, then nine more. For example,
		// "13800000000" matches, "12800000000" does not, and null gives false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which is reported as not connected.
		return info != null && info.isConnected();
	}

	public static void hideKeyBoard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 两个经纬度之间的距离（米）
	 */
	public static double distance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// s is the central angle in radians from the haversine form, which is then scaled by the
		// radius. For example, points one degree of latitude apart give s ≈ 0.01745, or about 111
		// km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
