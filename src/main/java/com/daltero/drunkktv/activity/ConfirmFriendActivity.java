/*
 * Shows a pending friend request named by the "friendId" intent extra and lets the user accept or
 * refuse it. On creation, friendInfo fetches the request through FriendApi.getFriend and fills
 * nickname, city and district, and message from the result's owner member. It then asks
 * MemberInfoApi for the head image at 256*256 and falls back to the male drawable on error.
 * agreeFriend and refuseFriend send the same Id, with Result "true" or "false", to confrimFriend.
 * Both reuse the friendApi created in friendInfo and close the screen when the server reports
 * success.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FriendsList;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ConfirmFriendActivity extends Activity implements
		android.view.View.OnClickListener {

	private ImageView member_head;
	private TextView nickname_tv;
	private TextView address_tv;
	private TextView wineNumber_tv;
	private TextView message_tv;
	private ImageButton back_btn;
	private Button agree_btn;
	private Button refuse_btn;

	/**
	 * Read from the intent in friendInfo; getStringExtra yields null when the extra is absent, and
	 * the same value is later sent as Id.
	 */
	private String friendId;

	/**
	 * Created in friendInfo, which init always runs, so the agree and refuse handlers depend on
	 * init having completed first.
	 */
	private FriendApi friendApi;
	private MemberInfoApi memberInfoApi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_friend);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		member_head = (ImageView) findViewById(R.id.confirm_head);
		nickname_tv = (TextView) findViewById(R.id.confirm_nickname);
		address_tv = (TextView) findViewById(R.id.confirm_address);
		wineNumber_tv = (TextView) findViewById(R.id.confirm_wine);
		message_tv = (TextView) findViewById(R.id.confirm_message);
		back_btn = (ImageButton) findViewById(R.id.confirm_back_ibtn);
		agree_btn = (Button) findViewById(R.id.confirm_agree);
		refuse_btn = (Button) findViewById(R.id.confirm_refuse);

		back_btn.setOnClickListener(this);
		agree_btn.setOnClickListener(this);
		refuse_btn.setOnClickListener(this);

		// Must exist before friendInfo runs, because the getFriend success callback uses it to
		// load the head image.
		memberInfoApi = new MemberInfoApi();
		friendInfo();
	}

	private void friendInfo() {
		friendId = getIntent().getStringExtra("friendId");// friend id prepare
															// to request new
															// friend info
		friendApi = new FriendApi();
		try {
			friendApi.getFriend(this, friendId,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<FriendsList> feedBackList = JsonAnalysis
									.fromJson(result, FriendsList.class);
							// Success is a string compared with "true"; otherwise the server's
							// message is shown and the fields keep their layout defaults.
							if (feedBackList.getSuccess().equals("true")) {
								// 显示好友信息
								MemberInfo memberInfo = feedBackList
										.getResult().getOwnerMember();
								// 请求server 获取头像
								memberInfoApi
										.getHead(
												ConfirmFriendActivity.this,
												memberInfo.getHead(),
												"256*256",
												new HttpUtil.HttpRequestCallback<Bitmap>() {

													@Override
													public void onSuccess(
															Bitmap result) {
														member_head
																.setImageBitmap(result);
													}

													@Override
													public void onError(
															VolleyError error) {
														// Any error loading the head leaves a default
														// drawable instead of an empty image.
														member_head
																.setImageResource(R.drawable.male);
													}
												});
								nickname_tv.setText(memberInfo.getNickname());
								// Both city and district must be present; INVISIBLE hides the text
								// but keeps its space in the layout.
								if (memberInfo.getCity() != null
										&& memberInfo.getDistrict() != null) {
									address_tv.setVisibility(View.VISIBLE);
									address_tv.setText(memberInfo.getCity()
											+ " " + memberInfo.getDistrict());
								} else {
									address_tv.setVisibility(View.INVISIBLE);
								}
								String msgBody = feedBackList.getResult()
										.getMessage();
								// The prefix is always written, so the label appears even when the
								// request carries no message.
								if (msgBody != null) {
									message_tv.setText("对方给您留言：" + msgBody);
								} else {
									message_tv.setText("对方给您留言：");
								}
							} else {
								MyTost.show(ConfirmFriendActivity.this,
										feedBackList.getMessage());
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyTost.show(ConfirmFriendActivity.this,
									"服务器或网络异常，请稍后重试...");
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Confirm Friend Activity:"
					+ e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_back_ibtn:
			finish();
			break;

		case R.id.confirm_agree:
			agreeFriend();
			break;

		case R.id.confirm_refuse:
			refuseFriend();
			break;

		default:
			break;
		}
	}

	// agree friend
	private void agreeFriend() {
		Map<String, String> map = new HashMap<String, String>();
		// Accepting and refusing share one endpoint and one Id; only Result differs, "true" here
		// and "false" in refuseFriend.
		map.put("Id", friendId);
		map.put("Result", "true");

		try {
			friendApi.confrimFriend(this, map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<String> feedBack = JsonAnalysis
									.fromJson(result);
							// The message is always shown, but finish runs only on success, so a
							// failed answer leaves the screen open for another try.
							MyTost.show(ConfirmFriendActivity.this, feedBack.getMessage());
							if(feedBack.getSuccess().equals("true")){
								finish();
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyTost.show(ConfirmFriendActivity.this,
									"服务器或网络异常，请稍后重试...");
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Confirm Friend Activity:"
					+ e.getMessage());
		}
	}

	// refuse friend
	private void refuseFriend() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Id", friendId);
		// Result "false" marks the request as refused; everything else matches agreeFriend.
		map.put("Result", "false");

		try {
			friendApi.confrimFriend(this, map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<String> feedBack = JsonAnalysis
									.fromJson(result);
							MyTost.show(ConfirmFriendActivity.this, feedBack.getMessage());
							// The screen closes only when the server confirms the refusal.
							if(feedBack.getSuccess().equals("true")){
								finish();
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyTost.show(ConfirmFriendActivity.this,
									"服务器或网络异常，请稍后重试...");
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Confirm Friend Activity:"
					+ e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so MobclickAgent receives both ends of each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
