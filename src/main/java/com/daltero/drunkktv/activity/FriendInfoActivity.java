/*
 * Shows one friend's profile, passed in as a serialized ContactsInfo extra, and offers actions on
 * that friend. init binds the views and reads the extra. Only when the extra is present does it
 * fill the text fields and start loading the head image asynchronously. One click listener routes
 * back, the head viewer, remark editing, the gift flow and deletion, and deletion goes through a
 * confirmation dialog first. A successful delete returns result code 2 to the caller and closes
 * the screen, and analytics calls bracket each visible session.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.FriendApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.businessactivity.HandselWineActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

public class FriendInfoActivity extends Activity implements View.OnClickListener {
	private TextView nickname_tv, friendCity_tv, wechat_tv, email_tv, province_tv, city_tv, district_tv;
	private ImageButton backBtn;
	private LinearLayout remarkLayout;
	private ImageView friendHead;
	private Button deleteFriend, handsel;
	private MemberInfoApi memberInfoApi;
	private FriendApi friendApi;
	/**
	 * Set from the "contactsInfo" extra in init; every friend-specific click action reads the
	 * member id or friend id from it.
	 */
	private ContactsInfo contactsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		nickname_tv = (TextView) findViewById(R.id.friend_nickname);
		friendCity_tv = (TextView) findViewById(R.id.friend_city);
		wechat_tv = (TextView) findViewById(R.id.we_chat_tv);
		email_tv = (TextView) findViewById(R.id.email_tv);
		province_tv = (TextView) findViewById(R.id.province_tv);
		city_tv = (TextView) findViewById(R.id.city_tv);
		district_tv = (TextView) findViewById(R.id.district_tv);
		backBtn = (ImageButton) findViewById(R.id.back_ibtn);
		friendHead = (ImageView) findViewById(R.id.friend_head);
		deleteFriend = (Button) findViewById(R.id.delete_friend_btn);
		handsel = (Button) findViewById(R.id.finfo_handsel_btn);
		remarkLayout = (LinearLayout) findViewById(R.id.remark_name_layout);
		backBtn.setOnClickListener(this);
		friendHead.setOnClickListener(this);
		deleteFriend.setOnClickListener(this);
		handsel.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		friendApi = new FriendApi();
		Intent intent = getIntent();
		if (intent != null) {
			contactsInfo = (ContactsInfo) intent.getSerializableExtra("contactsInfo");
		}
		// Profile data is shown only when an extra arrived; memberInfoApi must be created before
		// showFriendInfo because that method uses it for the image request.
		if (contactsInfo != null && contactsInfo.toString().length() > 0) {
			memberInfoApi = new MemberInfoApi();
			showFriendInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibtn:
			finish();
			break;
		case R.id.finfo_handsel_btn:
			Intent handselIntent = new Intent(this, HandselWineActivity.class);
			// Passes the friend's member id as "friendId" and finishes this profile, so going back
			// from the gift screen does not return here.
			handselIntent.putExtra("friendId", contactsInfo.getMemberInfo().getId());
			startActivity(handselIntent);
			finish();
			break;
		case R.id.friend_head:
			Intent intent = new Intent(this, ShowHeadActivity.class);
			// The head lookup is wrapped so the viewer still opens, just without a "head" extra,
			// when the member data or its head value is missing or empty.
			try {
				String head = contactsInfo.getMemberInfo().getHead();
				if (head != null && head.length() > 0) {
					intent.putExtra("head", head);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(intent);
			break;
		case R.id.remark_name_layout:
			Intent remarkIntent = new Intent(this, RemarkNameActivity.class);
			// The remark screen receives the friend id, not the member id, under "mFriendId".
			remarkIntent.putExtra("mFriendId", contactsInfo.getFriendId());
			startActivity(remarkIntent);
			break;
		case R.id.delete_friend_btn:
			// Deletion never starts here directly; it waits for the confirm button of the dialog.
			remindDelete();
			break;
		}
	}

	private void showFriendInfo() {
		MemberInfo memberInfo = contactsInfo.getMemberInfo();
		try {
			// The head is requested with size "256*256"; the callback replaces the image later,
			// after the text fields below are already set, and falls back to the male drawable on
			// error.
			memberInfoApi.getHead(this, memberInfo.getHead(), "256*256",
					new HttpUtil.HttpRequestCallback<Bitmap>() {
						@Override
						public void onSuccess(Bitmap result) {
							friendHead.setImageBitmap(result);
						}

						@Override
						public void onError(VolleyError error) {
							friendHead.setImageResource(R.drawable.male);
						}
					});
			nickname_tv.setText(memberInfo.getNickname());
			// The combined city line keeps its layout visibility unless both parts are non-null;
			// e.g. city "X" and district "Y" show as "X Y".
			if (memberInfo.getCity() != null && memberInfo.getDistrict() != null) {
				friendCity_tv.setVisibility(View.VISIBLE);
				friendCity_tv.setText(memberInfo.getCity() + " " + memberInfo.getDistrict());
			}
			wechat_tv.setText(memberInfo.getWechat());
			email_tv.setText(memberInfo.getEMail());
			province_tv.setText(memberInfo.getProvince());
			city_tv.setText(memberInfo.getCity());
			district_tv.setText(memberInfo.getDistrict());
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Friend Info Activity:" + e.getMessage());
		}
	}

	/**
	 * Sends the delete request for the stored friend id and reads the server FeedBack; only a
	 * success value of "true" sets a result and finishes, otherwise the server message is shown
	 * and the screen stays open.
	 */
	private void deleteFriend() {
		try {
			friendApi.deleteFriend(this, contactsInfo.getFriendId(), new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					if (feedBack.getSuccess().equals("true")) {
						MyTost.show(FriendInfoActivity.this, feedBack.getMessage());
						// Result code 2 with an empty intent lets a caller that started this
						// screen for a result see that a deletion happened.
						FriendInfoActivity.this.setResult(2, new Intent());
						finish();
					} else {
						MyTost.show(FriendInfoActivity.this, feedBack.getMessage());
					}
				}

				@Override
				public void onError(VolleyError error) {
					// On a network or server error only a message is shown; the friend and the
					// screen are left as they were.
					MyTost.show(FriendInfoActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Friend Info Activity:" + e.getMessage());
		}
	}

	/**
	 * Builds a two-button confirmation in which only the positive button calls deleteFriend; the
	 * negative button just lets the dialog close.
	 */
	private void remindDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请确认是否删除该好友。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFriend();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time how long this screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
