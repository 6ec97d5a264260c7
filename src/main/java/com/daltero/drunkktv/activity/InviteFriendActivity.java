/*
 * Collects friends and a message and sends an invitation for the order id passed as the
 * "inviteOrderId" extra. The selection is a public static map keyed by friend id, with display
 * names as values. Tapping add clears it and opens SelectFriendActivity, and onResume rebuilds the
 * names line from whatever the map holds on return. The invite button checks the selection and the
 * order id, then posts OrderId, MemberIds and Message as JSON. It shows the server's message and
 * closes the screen only on success.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn, selectFriend;
	private TextView showFriend;
	private EditText inviteMsg;
	private Button inviteBtn;
	/**
	 * Keys are friend ids sent as MemberIds and values are the names shown; the map is recreated
	 * empty in init and cleared on back or add, so a new screen starts with no selection.
	 */
	public static Map<String, String> selectedFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.invite_back);
		selectFriend = (ImageButton) findViewById(R.id.invite_add_friend);
		showFriend = (TextView) findViewById(R.id.invite_friend_name);
		inviteMsg = (EditText) findViewById(R.id.invite_msg);
		inviteBtn = (Button) findViewById(R.id.invite_btn);
		backBtn.setOnClickListener(this);
		selectFriend.setOnClickListener(this);
		inviteBtn.setOnClickListener(this);
		selectedFriends = new HashMap<String, String>();
	}

	@Override
	protected void onResume() {
		// Only a non-empty map rewrites the label; values "A" and "B" give "A B " in the map's
		// iteration order, which HashMap does not fix.
		if (selectedFriends.size() > 0) {
			String names = "";
			Iterator<String> iterator = selectedFriends.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				names = names + selectedFriends.get(key) + " ";
			}
			showFriend.setText(names);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_back:
			// Clearing before finishing keeps the static map from carrying this selection into the
			// next invite screen.
			selectedFriends.clear();
			finish();
			break;
		case R.id.invite_add_friend:
			selectedFriends.clear();
			showFriend.setText("");
			Intent intent = new Intent(InviteFriendActivity.this, SelectFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.invite_btn:
			invite();
			break;
		}
	}

	private void invite() {
		// An empty selection shows a reminder, while a missing intent or empty order id returns
		// without any message.
		if (selectedFriends.size() <= 0) {
			MyTost.remind(this, "请选择邀请的好友。");
			return;
		}
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String orderId = intent.getStringExtra("inviteOrderId");
		if (orderId == null || orderId.length() <= 0) {
			return;
		}
		// The message is trimmed and may be empty; it is sent either way.
		String message = inviteMsg.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// Each key becomes one MemberIds entry, e.g. keys "12" and "34" give ["12","34"] in
			// iteration order.
			Iterator<String> iterator = selectedFriends.keySet().iterator();
			while (iterator.hasNext()) {
				String friendId = iterator.next();
				jsonArray.put(friendId);
			}
			jsonObject.put("OrderId", orderId);
			jsonObject.put("MemberIds", jsonArray);
			jsonObject.put("Message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FriendApi friendApi = new FriendApi();
		try {
			friendApi.inviteFriends(this, jsonObject, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					MyTost.remind(InviteFriendActivity.this, feedBack.getMessage());
					// The server message is shown in every case, and only a success value of
					// "true" closes the screen.
					if (feedBack.getSuccess().equals("true")) {
						finish();
					}
				}

				@Override
				public void onError(VolleyError error) {
					// A network or server error shows a message and keeps the screen and the
					// selection as they are.
					MyTost.remind(InviteFriendActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Invite Friend Activity:" + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
