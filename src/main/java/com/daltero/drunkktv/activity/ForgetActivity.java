/*
 * First step of a password reset: it collects a phone number and an SMS verification code and
 * passes both to ResetActivity. The verify button runs getVerifyCode. That method checks the
 * network and the number, starts a 60-second TimeCount that locks the button and shows the seconds
 * left, and asks MemberBasicApi to send a code, showing whatever message the server returns. The
 * confirm button runs confirm, which only checks that the fields are filled and valid and forwards
 * them. The code itself is not checked on this screen.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码
 */
public class ForgetActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private Button verifyBtn;
	private Button confirmBtn;
	private EditText phoneNumberEt;
	private EditText verifyCodeEt;
	private MemberBasicApi memberBasicApi;
	private TimeCount timeCount;
	/**
	 * Written by both confirm and getVerifyCode from the current input, so it always holds the
	 * last trimmed number read.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		findViewById(R.id.get_focus).setOnClickListener(this);

		phoneNumberEt = (EditText) findViewById(R.id.forget_phone_et);
		verifyCodeEt = (EditText) findViewById(R.id.forget_code_et);
		backBtn = (ImageButton) findViewById(R.id.forget_back_ibtn);
		verifyBtn = (Button) findViewById(R.id.forget_verify_et);
		confirmBtn = (Button) findViewById(R.id.forget_confirm_btn);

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
		case R.id.forget_back_ibtn:
			finish();
			break;
		case R.id.forget_verify_et:
			getVerifyCode();
			break;
		case R.id.forget_confirm_btn:
			confirm();
			break;
		default:
			break;
		}
	}

	/**
	 * Order of checks: empty phone, then invalid phone, then empty code; each failure shows its
	 * own prompt, and nothing is sent.
	 */
	private void confirm() {
		phone = phoneNumberEt.getText().toString().trim();
		String verifyCode = verifyCodeEt.getText().toString().trim();
		if (phone != null && phone.length() > 0) {
			if (Saber.isMobile(phone)) {
				if (verifyCode != null && verifyCode.length() > 0) {
					Intent intent = new Intent(this, ResetActivity.class);
					intent.putExtra("phoneNumber", phone);
					intent.putExtra("verifyCode", verifyCode);
					// This activity is not finished, so going back from ResetActivity returns here
					// with the fields still filled.
					startActivity(intent);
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

	private void getVerifyCode() {
		phone = phoneNumberEt.getText().toString().trim();
		if (phone != null && phone.length() > 0) {
			// The network check comes before the number check, so with no network an invalid
			// number still gets the network prompt.
			if (!Saber.isNetworkConnected(this)) {
				MyTost.remind(this, "当前网络不可用");
			} else if (Saber.isMobile(phone)) {
				// 60000 ms counted down in 1000 ms ticks. The timer starts before the request is
				// sent, so the button stays locked for the full minute even if the request then
				// fails.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();

				memberBasicApi = new MemberBasicApi();
				try {
					memberBasicApi.verifyCode(ForgetActivity.this, phone, new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
							// The server's message is shown whether or not the request succeeded;
							// the success flag is not checked.
							MyTost.remind(ForgetActivity.this, feedBack.getMessage());
						}

						@Override
						public void onError(VolleyError error) {
							MyTost.show(ForgetActivity.this, "服务器或网络异常，请稍后重试...");
						}
					});
				} catch (Exception e) {
					// An exception while sending is reported to MobclickAgent, and the countdown
					// already started keeps running.
					MobclickAgent.reportError(ForgetActivity.this, "Forget Activity:" + e.getMessage());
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/* 定义一个CountDownTimer类处理倒计时的时间管理和页面变化 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyBtn.setText("获取验证码");
			verifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setClickable(false);
			verifyBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
			verifyBtn.setTextSize(14);
		}
	}
}
