/*
 * Looks up another member by mobile number and hands the result to AddFriendActivity. The find
 * button runs findFriend, which first checks that the trimmed number is non-empty and passes
 * Saber.isMobile, and only then calls MemberInfoApi.findMember. On success, the typed number and
 * the returned nickname, head, city and district become a MemberInfo. That MemberInfo goes to
 * AddFriendActivity, and this screen finishes. A failure flag shows the server's message, and a
 * request error shows a network notice.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 查找好友
 */
public class FindFriendActivity extends Activity implements View.OnClickListener {

	private ImageButton backbtn;
	private Button nearByBtn;
	private EditText phone_et;
	private Button findBtn;
	private MemberInfo memberInfo;
	private MemberInfoApi memberInfoApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_friend);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		// Tapping the get_focus view hides the soft keyboard through Saber.hideKeyBoard.
		findViewById(R.id.get_focus).setOnClickListener(this);
		
		backbtn = (ImageButton) findViewById(R.id.find_back_ibtn);
		nearByBtn = (Button) findViewById(R.id.find_near_btn);
		findBtn = (Button) findViewById(R.id.find_friend);
		phone_et = (EditText) findViewById(R.id.find_phone_et);

		backbtn.setOnClickListener(this);
		nearByBtn.setOnClickListener(this);
		findBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;
		case R.id.find_back_ibtn:
			finish();
			break;
		case R.id.find_friend:
			findFriend();
			break;
		default:
			break;
		}
	}

	private void findFriend() {
		final String phoneNumber = phone_et.getText().toString().trim();
		// Checks run in this order: an empty number shows one prompt, an invalid number another,
		// and only a valid number sends a request.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			if (Saber.isMobile(phoneNumber)) {
				memberInfoApi = new MemberInfoApi();
				try {
					memberInfoApi.findMember(FindFriendActivity.this, phoneNumber, new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<MemberInfo> feedBack = JsonAnalysis.fromJson(result, MemberInfo.class);
							if (feedBack.getSuccess().equals("true")) {
								String nickname = feedBack.getResult().getNickname();
								String city = feedBack.getResult().getCity();
								String district = feedBack.getResult().getDistrict();
								String head = feedBack.getResult().getHead();
								// The phone field comes from the typed number, not from the
								// response.
								memberInfo = new MemberInfo(phoneNumber, nickname, head, city, district);
								Intent intent = new Intent(FindFriendActivity.this, AddFriendActivity.class);
								intent.putExtra("memberInfo", memberInfo);
								startActivity(intent);
								// Finishing here means leaving AddFriendActivity returns to the
								// screen below this search, not to the search itself.
								finish();
							} else {
								MyTost.remind(FindFriendActivity.this, feedBack.getMessage());
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyTost.show(FindFriendActivity.this, "服务器或网络异常，请稍后重试...");
						}
					});
				} catch (Exception e) {
					// An exception thrown while sending is reported to MobclickAgent instead of
					// crashing, and no notice is shown.
					MobclickAgent.reportError(FindFriendActivity.this, "Find Friend Activity:" + e.getMessage());
				}
			} else {
				MyTost.remind(this, "手机号码不合法");
			}
		} else {
			MyTost.remind(this, "请输入手机号码");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
