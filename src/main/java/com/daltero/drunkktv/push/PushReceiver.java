/*
 * Handles Baidu push callbacks. A successful bind stores the channel ID in the login preferences.
 * An arriving notification is inserted into the messages table with its title, description and
 * custom content, and msgCode 0.
 */
package com.daltero.drunkktv.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.daltero.drunkktv.db.DBManager;
import com.daltero.drunkktv.helper.LoginSharedPreferences;

/**
 * 百度推送接收：绑定后保存渠道ID，收到的消息存入 messages 表（未读）
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only error code 0 stores the channel; other bind results leave the stored value
		// unchanged.
		if (errorCode == 0) {
			LoginSharedPreferences.getPreferences(context).setChannelId(channelId);
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// The three texts are bound to the placeholders in order, so their content is never
		// spliced into the SQL.
		String sql = "insert into messages (msgTitle, msgBody, msgCustomContent, msgCode) values (?, ?, ?, 0)";
		DBManager.getInstance(context).excuSQL(sql, new Object[] { title, description, customContentString });
	}
}
