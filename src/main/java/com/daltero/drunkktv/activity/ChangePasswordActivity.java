/*
 * Checks an old password and a new password typed twice, then sends the old and new values to
 * MemberSecurityApi.changePassword. The checks run in order: old password non-empty, new password
 * 6 to 20 characters, confirmation 6 to 20 characters, both new entries equal, and network
 * available. A mismatch reveals textView instead of showing a toast. The server's message is
 * always shown; on success the stored password is replaced with the new one and the activity
 * finishes.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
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

public class ChangePasswordActivity extends Activity implements
		android.view.View.OnClickListener {

	private EditText oldPasswordEt;
	private EditText onePasswordEt;
	private EditText twoPasswordEt;

	/**
	 * Mismatch hint: shown when the two new passwords differ and hidden again once they match.
	 */
	private TextView textView;
	private ImageButton backBtn;
	private Button confirmBtn;

	private MemberSecurityApi memberSecurityApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	// 初始化数据
	private void init() {
		findViewById(R.id.get_focus).setOnClickListener(this);
		oldPasswordEt = (EditText) findViewById(R.id.old_pwd_et);
		onePasswordEt = (EditText) findViewById(R.id.change_onepwd_et);
		twoPasswordEt = (EditText) findViewById(R.id.change_twopwd_et);
		textView = (TextView) findViewById(R.id.change_textview);
		backBtn = (ImageButton) findViewById(R.id.change_pwd_back);
		confirmBtn = (Button) findViewById(R.id.change_pwd_confirm);

		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;

		case R.id.change_pwd_back:
			finish();
			break;

		case R.id.change_pwd_confirm:
			changePassword();
			break;

		default:
			break;
		}
	}

	// 修改密码
	private void changePassword() {
		String oldpwd = oldPasswordEt.getText().toString().trim();
		// Final because the success callback saves it after the request returns.
		final String onepwd = onePasswordEt.getText().toString().trim();
		String twopwd = twoPasswordEt.getText().toString().trim();

		if (oldpwd != null && oldpwd.length() > 0) {
			// Length is measured after trimming, so "  abc12  " counts as 5 characters and is
			// rejected.
			if (onepwd != null && onepwd.length() > 0 && onepwd.length() >= 6
					&& onepwd.length() <= 20) {

				// The confirmation gets the same 6 to 20 range check before equality is tested.
				if (twopwd != null && twopwd.length() > 0 && twopwd.length() >= 6 && twopwd.length() <= 20) {
					// Exact, case-sensitive comparison of the two trimmed entries.
					if (onepwd.equals(twopwd)) {
						// Clears any earlier mismatch hint before the network check, so it is
						// hidden even when the request is not sent.
						textView.setVisibility(View.GONE);
						if (!Saber.isNetworkConnected(this)) {
							MyTost.remind(this, "当前网络不可用");
						} else {
							// OldPassword and NewPassword are the request fields; the confirmation
							// entry is never sent.
							Map<String, String> map = new HashMap<String, String>();
							map.put("OldPassword", oldpwd);
							map.put("NewPassword", onepwd);

							memberSecurityApi = new MemberSecurityApi();
							try {
								memberSecurityApi
										.changePassword(
												this,
												map,
												new HttpUtil.HttpRequestCallback<String>() {

													@Override
													public void onSuccess(
															String result) {
														FeedBack<String> feedBack = JsonAnalysis
																.fromJson(result);
														MyTost.remind(
																ChangePasswordActivity.this,
																feedBack.getMessage());
														if (feedBack
																.getSuccess()
																.equals("true")) {
															// Keeps the locally saved password in step with the
															// server so stored credentials stay valid.
															LoginSharedPreferences
																	.getPreferences(
																			ChangePasswordActivity.this)
																	.setPassword(
																			onepwd);
															finish();
														}
													}

													@Override
													public void onError(
															VolleyError error) {
														MyTost.show(
																ChangePasswordActivity.this,
																"服务器或网络异常，请稍后重试...");
													}
												});
							} catch (Exception e) {
								// Exceptions thrown by the call are reported with a screen prefix
								// rather than shown to the user.
								MobclickAgent.reportError(this,
										"Change Password Activity:"
												+ e.getMessage());
							}
						}
					} else {
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					MyTost.remind(this, "请确认密码");
				}
			} else {
				MyTost.remind(this, "请输入新密码");
			}
		} else {
			MyTost.remind(this, "请输入旧密码");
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
