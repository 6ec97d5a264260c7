/*
 * Keeps the signed-in member's details and a few app values in the private preferences file
 * "memberInfo", using one shared instance and one shared editor. Each setter puts a single key and
 * commits at once, so the value is on disk when the setter returns. Each getter reads the value
 * back, with a default for missing keys. The password passes through MyBase64 both when it is
 * stored and when it is read.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSharedPreferences {
	private SharedPreferences sharedPreferences;
	private static LoginSharedPreferences loginSharedPreferences;
	private SharedPreferences.Editor editor;

	private LoginSharedPreferences(Context context) {
		this.sharedPreferences = context.getSharedPreferences("memberInfo",Context.MODE_PRIVATE);
		this.editor = sharedPreferences.edit();
	}

	public static LoginSharedPreferences getPreferences(Context context) {
		// The first caller's context decides which preferences object is used, and the context
		// passed on later calls is ignored.
		if (loginSharedPreferences == null) {
			loginSharedPreferences = new LoginSharedPreferences(context);
		}
		return loginSharedPreferences;
	}

	/**
	 * :设置用户ID
	 * @param userName
     */
	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	/**
	 * :获取用户ID
	 * @return
     */
	public String getUserName() {
		return sharedPreferences.getString("userName", "");
	}

	/**
	 * :设置用户密码
	 * @param password
     */
	public void setPassword(String password) {
		// getPassword always decodes, so anything written under the "password" key by other code
		// must already be in this MyBase64-encoded form.
		editor.putString("password", MyBase64.encode(password));
		editor.commit();
	}

	/**
	 * :获取用户密码
	 * @return
     */
	public String getPassword() {
		return MyBase64.decode(sharedPreferences.getString("password", ""));
	}

	/**
	 * :设置渠道ID
	 * @param channelId
     */
	public void setChannelId(String channelId) {
		editor.putString("channelId", channelId);
		editor.commit();
	}

	/**
	 * :获取渠道ID
	 * @return
     */
	public String getChannelId() {
		return sharedPreferences.getString("channelId", "");
	}

	/**
	 * :获取订单号
	 * @return
     */
	public String getOrderNo(){
		return sharedPreferences.getString("orderNo","");
	}

	/**
	 * :设置订单号
	 * @param orderNo
     */
	public void setOrderNo(String orderNo){
		editor.putString("orderNo",orderNo);
		editor.commit();
	}

	/**
	 * 保存订单ID
	 * @param order
	 */
	public void setOrderId(String order) {
		// Uses the key "order", separate from "orderNo", so the order ID and the order number are
		// stored independently.
		editor.putString("order", order);
		editor.commit();
	}

	/**
	 * 获取订单ID
	 * @return
	 */
	public String getOrderId() {
		return sharedPreferences.getString("order", "");
	}

	/**
	 * 获取地理位置经度
	 * @return
	 */
	public String getLongitude() {
		return sharedPreferences.getString("longitude", "");
	}

	/**
	 * 设置地理位置经度
	 * @param longitude
	 */
	public void setLongitude(String longitude) {
		editor.putString("longitude", longitude);
		editor.commit();
	}

	/**
	 * 获取地理位置纬度
	 * @return
	 */
	public String getLatitude() {
		return sharedPreferences.getString("latitude", "");
	}

	/**
	 * 设置地理位置纬度
	 * @param latitude
	 */
	public void setLatitude(String latitude) {
		editor.putString("latitude", latitude);
		editor.commit();
	}

	/**
	 * 获取提醒次数
	 * @return
	 */
	public int getRemindCount() {
		// A missing count reads as 1, not 0, so the first read after a fresh install or after
		// remove() returns 1.
		return sharedPreferences.getInt("remindCount", 1);
	}

	/**
	 * 设置提醒次数
	 * @param remindCount
	 */
	public void setRemindCount(int remindCount) {
		editor.putInt("remindCount", remindCount);
		editor.commit();
	}

	/**
	 * 清除用户信息
	 */
	public void remove() {
		// Clears only the name, password and reminder count; channelId, both order values and the
		// stored location survive.
		editor.remove("userName");
		editor.remove("password");
		editor.remove("remindCount");
		editor.commit();
	}
}
