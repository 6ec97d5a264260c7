/*
 * Lets the user request a verification code for a phone number and then submit that number with
 * the code to change the account's mobile. getVerifyCode and changeMobile each re-read the number
 * field into the shared phone field and check it in a fixed order: non-empty, then Saber.isMobile,
 * then network. Only after those checks do they call the member APIs, parse the reply into a
 * FeedBack with JsonAnalysis and show its message. A code request also starts a 60-second
 * TimeCount that locks the code button and relabels it each second; onDestroy cancels it. A
 * successful change stores the new number as the login user name and closes the screen.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberBasicApi;
import com.daltero.drunkktv.apis.MemberSecurityApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangeMobileActivity extends Activity implements
		android.view.View.OnClickListener {

	private EditText phoneNumberEt;
	private EditText verifyCodeEt;
	private ImageButton backBtn;
	private Button verifyBtn;
	private Button confirmBtn;

	/**
	 * Replaced on every code request, so only the most recent timer is reachable for cancelling in
	 * onDestroy.
	 */
	private TimeCount timeCount;
	private MemberBasicApi memberBasicApi;
	private MemberSecurityApi memberSecurityApi;

	/**
	 * The success callback in changeMobile reads this field when the reply arrives, not when the
	 * request was sent.
	 */
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_mobile);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	// 初始化数据
	private void init() {
		// Tapping the get_focus view only hides the soft keyboard via Saber.hideKeyBoard.
		findViewById(R.id.get_focus).setOnClickListener(this);
		phoneNumberEt = (EditText) findViewById(R.id.change_mobile_et);
		verifyCodeEt = (EditText) findViewById(R.id.change_mobile_code);
		backBtn = (ImageButton) findViewById(R.id.change_mobile_back);
		verifyBtn = (Button) findViewById(R.id.get_verify);
		confirmBtn = (Button) findViewById(R.id.change_mobile_confirm);

		backBtn.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;

		case R.id.change_mobile_back:
			finish();
			break;

		case R.id.get_verify:
			getVerifyCode();
			break;

		case R.id.change_mobile_confirm:
			changeMobile();
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getVerifyCode() {
		// Trimmed, so an entry of only spaces becomes empty and fails the length check below.
		phone = phoneNumberEt.getText().toString().trim();
		if (phone != null && phone.length() > 0) {
			if (Saber.isMobile(phone)) {
				if (!Saber.isNetworkConnected(this)) {
					MyTost.remind(this, "当前网络不可用");
				} else {
					// 60000 ms total with 1000 ms ticks; onTick divides the remaining milliseconds
					// by 1000, so 45500 ms left shows 45. The timer starts before the request is
					// sent, so the button stays locked even if the request fails.
					timeCount = new TimeCount(60000, 1000);
					timeCount.start();

					// 调用接口
					memberBasicApi = new MemberBasicApi();
					try {
						// The success path shows the server's message whatever its success flag
						// says, so a rejected number still reaches the user as text.
						memberBasicApi.verifyCode(this, phone,
								new HttpUtil.HttpRequestCallback<String>() {

									@Override
									public void onSuccess(String result) {
										FeedBack<String> feedBack = JsonAnalysis
												.fromJson(result);
										MyTost.remind(
												ChangeMobileActivity.this,
												feedBack.getMessage());
									}

									@Override
									public void onError(VolleyError error) {
										MyTost.show(ChangeMobileActivity.this,
												"服务器或网络异常，请稍后重试...");
									}
								});
					} catch (Exception e) {
						// Exceptions thrown by the call are reported to MobclickAgent with a fixed
						// prefix instead of ending the screen.
						MobclickAgent.reportError(this, "Change Mobile Activity"
								+ e.getMessage());
					}
				}
			} else {
				MyTost.remind(this, "手机号码不合法");
			}
		} else {
			MyTost.remind(this, "请输入 手机号");
		}
	}

	// 更改手机号码
	private void changeMobile() {
		String verifyCode = verifyCodeEt.getText().toString().trim();
		phone = phoneNumberEt.getText().toString().trim();

		// The map is built before validation, but it is only sent once every check below passes;
		// Mobile and VerifyCode are the request fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Mobile", phone);
		map.put("VerifyCode", verifyCode);

		if (phone != null && phone.length() > 0) {
			if (Saber.isMobile(phone)) {
				// Only emptiness is checked here; the code's content is left for the server to
				// judge.
				if (verifyCode != null && verifyCode.length() > 0) {
					if (!Saber.isNetworkConnected(this)) {
						MyTost.remind(this, "当前网络不可用");
					} else {
						memberSecurityApi = new MemberSecurityApi();
						try {
							memberSecurityApi
									.changeMobile(
											this,
											map,
											new HttpUtil.HttpRequestCallback<String>() {

												@Override
												public void onSuccess(
														String result) {
													FeedBack<String> feedBack = JsonAnalysis
															.fromJson(result);
													MyTost.remind(
															ChangeMobileActivity.this,
															feedBack.getMessage());
													// Success is a string compared with "true", so any
													// other value leaves the screen open.
													if (feedBack.getSuccess()
															.equals("true")) {
														// 修改SharedPreference
														LoginSharedPreferences
																.getPreferences(
																		ChangeMobileActivity.this)
																.setUserName(
																		phone);
														finish();
													}
												}

												@Override
												public void onError(
														VolleyError error) {
													MyTost.show(
															ChangeMobileActivity.this,
															"服务器或网络异常，请稍后重试...");
												}
											});
						} catch (Exception e) {
							MobclickAgent.reportError(this,
									"Change Mobile Activity" + e.getMessage());
						}
					}
				} else {
					MyTost.remind(this, "请输入验证码");
				}
			} else {
				MyTost.remind(this, "手机号码不合法");
			}
		} else {
			MyTost.remind(this, "请输入 手机号");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so each visible period is reported.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from touching verifyBtn after the activity is gone; null when no
		// code was ever requested.
		if (timeCount != null)
			timeCount.cancel();
	}

	/**
	 * Inner, non-static class because it updates the activity's verifyBtn on every tick and at the
	 * end.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			verifyBtn.setText("获取验证码");
			verifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick and undone only in onFinish, so the button cannot be pressed
			// during the countdown.
			verifyBtn.setClickable(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
			verifyBtn.setTextSize(13);
		}
	}
}
