/*
 * Last step of resetting a password. The phone number and verification code come from the
 * launching intent's extras. The user enters the new password twice, and the entries are checked
 * in order: length of the first, presence of the second, then equality. A match sends Password,
 * Mobile and VerifyCode through MemberSecurityApi.resetPassword, and a success string of "true"
 * opens SigninActivity.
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
import com.daltero.drunkktv.apis.MemberSecurityApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ResetActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private EditText onePasswordEt,twoPasswordEt;
	private Button confirmBtn;
	/**
	 * Hint shown when the two entries differ and hidden again once they match.
	 */
	private TextView textView;
	private MemberSecurityApi memberSecurityApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init(){
		findViewById(R.id.get_focus).setOnClickListener(this);
		onePasswordEt=(EditText) findViewById(R.id.reset_onepwd_et);
		twoPasswordEt=(EditText) findViewById(R.id.reset_twopwd_et);
		backBtn=(ImageButton) findViewById(R.id.reset_back_ibtn);
		confirmBtn=(Button) findViewById(R.id.reset_confirm_btn);
		textView=(TextView) findViewById(R.id.reset_textview);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;
		case R.id.reset_back_ibtn:
			finish();
			break;
		case R.id.reset_confirm_btn:
			reset();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 重置密码
	 */
	private void reset() {
		Intent intent=getIntent();
		// Extras are read without checks; a missing one is put into the request map as null.
		String phone=intent.getStringExtra("phoneNumber");
		String verifyCode=intent.getStringExtra("verifyCode");
		String onePwd=onePasswordEt.getText().toString().trim();
		String twoPwd=twoPasswordEt.getText().toString().trim();
		// The first entry must be 6 to 20 characters after trim.
		if(onePwd!=null&&onePwd.length()>0&&onePwd.length()>=6&&onePwd.length()<=20){
			// The second entry must be non-empty; because it must also equal the first, it has the
			// same length rule.
			if(twoPwd!=null&&twoPwd.length()>0&&onePwd.length()>=6&&onePwd.length()<=20){
				if(onePwd.equals(twoPwd)){
					// Hide the mismatch hint before the network check and request.
					textView.setVisibility(View.GONE);
					if(!Saber.isNetworkConnected(ResetActivity.this)){
						MyTost.remind(ResetActivity.this, "当前网络不可用");
					}else{
						Map<String, String> map=new HashMap<String, String>();
						map.put("Password", onePwd);
						map.put("Mobile", phone);
						map.put("VerifyCode", verifyCode);
						memberSecurityApi=new MemberSecurityApi();
						try {
							memberSecurityApi.resetPassword(ResetActivity.this, map, new HttpUtil.HttpRequestCallback<String>() {
								
								@Override
								public void onSuccess(String result) {
									FeedBack<String> feedBack=JsonAnalysis.fromJson(result);
									// The server's message is shown whether or not the reset
									// succeeded.
									MyTost.remind(ResetActivity.this, feedBack.getMessage());
									if(feedBack.getSuccess().equals("true")){
										// On success the sign-in screen opens, but this screen is
										// not finished.
										Intent intent=new Intent(ResetActivity.this,SigninActivity.class);
										startActivity(intent);
									}
								}
								
								@Override
								public void onError(VolleyError error) {
									MyTost.show(ResetActivity.this, "服务器或网络异常，请稍后重试...");
								}
							});
						} catch (Exception e) {
							MobclickAgent.reportError(this, "ResetActivity:"+e.getMessage());
						}
					}
				}else{
					// A mismatch only shows the hint; no toast or request is made.
					textView.setVisibility(View.VISIBLE);
				}
			}else {
				MyTost.remind(ResetActivity.this, "请再次输入密码");
			}
		}else{
			MyTost.remind(ResetActivity.this, "请输入6-20位密码");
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
