/*
 * Signs a member in with a phone number and password. Input is checked in order (phone present,
 * phone valid, password present, network up) before a request is sent. The request carries IdNo,
 * Password, OS, IMEI and PushId. While it is pending, the sign-in button is disabled and
 * relabelled. On success the credentials are saved in LoginSharedPreferences, the returned token
 * and sign-in time go into MemberAuthorized's static fields, and HomePageActivity replaces this
 * screen. Every failure path restores the button.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberAuthorized;
import com.daltero.drunkktv.apis.MemberBasicApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SigninActivity extends Activity implements View.OnClickListener {

	private EditText phoneNumberEt,passwordEt;
	private Button signinBtn,forgetBtn,toRegistrBtn;
	private CheckBox showPwd;

	/**
	 * Created in init and reused for every sign-in attempt.
	 */
	private MemberBasicApi memberBasicApi; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        MyApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init() {
        // Tapping the get_focus view hides the soft keyboard through Saber.hideKeyBoard.
        findViewById(R.id.get_focus).setOnClickListener(this);

        memberBasicApi=new MemberBasicApi();
		phoneNumberEt=(EditText)findViewById(R.id.signin_phone_et);
		passwordEt=(EditText)findViewById(R.id.signin_pwd_et);
		showPwd=(CheckBox)findViewById(R.id.signin_check_pwd);
		signinBtn=(Button)findViewById(R.id.signin_btn);
		forgetBtn=(Button)findViewById(R.id.forget_pwd_btn);
		toRegistrBtn=(Button)findViewById(R.id.to_registr_btn);
		
		signinBtn.setOnClickListener(this);
		forgetBtn.setOnClickListener(this);
		toRegistrBtn.setOnClickListener(this);
		// Attaches the show-password toggle listener; the field stays masked until the box is
		// checked.
		showPwd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this,v);
			break;
		case R.id.signin_btn:
			signin();
			break;
		case R.id.forget_pwd_btn:
			startActivity(new Intent(SigninActivity.this,ForgetActivity.class));
			break;
		case R.id.to_registr_btn:
			startActivity(new Intent(SigninActivity.this,RegistrActivity.class));
			break;
		}
	}
	
	private void signin() {
		final String phoneNumber = phoneNumberEt.getText().toString().trim();
		final String password = passwordEt.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one reminder is shown, e.g.
		// an empty password with an invalid phone reports only the phone.
		if (phoneNumber == null || phoneNumber.length() <= 0) {
			MyTost.remind(this, "请输入手机号码");
		} else if (!Saber.isMobile(phoneNumber)) {
			MyTost.remind(this, "手机号码不合法");
		} else if (password == null || password.length() <= 0) {
			MyTost.remind(this, "请输入密码");
		} else if (!Saber.isNetworkConnected(this)) {
			MyTost.remind(this, "当前网络不可用");
		} else {
            try {
                // The device id comes from TelephonyManager; any exception here or while building
                // the request falls into the catch below.
                TelephonyManager telephonyManager=Saber.getTelephoneInfo(this);
                String imei=telephonyManager.getDeviceId();
                Map<String,String> map=new HashMap<>();
                map.put("IdNo", phoneNumber);
                map.put("Password", password);
                // OS is always sent as "0" from this client.
                map.put("OS", "0");
                map.put("IMEI",imei);
                // PushId is the channel id saved earlier in LoginSharedPreferences.
                map.put("PushId",LoginSharedPreferences.getPreferences(this).getChannelId());
                // The button is disabled before the request so repeated taps cannot send duplicate
                // sign-ins; every failure branch re-enables it.
                signinBtn.setText("登录中...");
                signinBtn.setClickable(false);
                memberBasicApi.signin(this, map, new HttpUtil.HttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        FeedBack<String> feedBack=JsonAnalysis.fromJson(result);
                        // Both the "true" flag and a non-null result are required, because the
                        // result is used as the session token.
                        if(feedBack.getSuccess().equals("true")&&feedBack.getResult()!=null){
                            LoginSharedPreferences.getPreferences(SigninActivity.this).setUserName(phoneNumber);
                            LoginSharedPreferences.getPreferences(SigninActivity.this).setPassword(password);
                            // The token and sign-in time are static, so other API code can read
                            // them without a reference to this activity.
                            MemberAuthorized._token = feedBack.getResult();
                            // The time is in whole seconds since the epoch, e.g. 1700000000123 ms
                            // is stored as 1700000000.
                            MemberAuthorized._lastsignin = System.currentTimeMillis() / 1000; // 登录成功，记录最后一次登录的时间
                            Intent intent = new Intent(SigninActivity.this,HomePageActivity.class);
                            startActivity(intent);
                            // finish() removes the sign-in screen, so pressing back on the home
                            // page does not return here.
                            finish();
                        }else {
                            // On a rejected sign-in the button gets back its normal label and the
                            // server's message is shown.
                            signinBtn.setText("进入");
                            signinBtn.setClickable(true);
                            MyTost.remind(SigninActivity.this, feedBack.getMessage());
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        signinBtn.setText("进入");
                        signinBtn.setClickable(true);
                        MyTost.show(SigninActivity.this,"服务器或网络异常，请稍后重试...");
                    }
                });
            } catch (Exception e) {
                // This failure path resets the button in the same way as the callback failures and
                // also reports to Umeng.
                signinBtn.setText("进入");
                signinBtn.setClickable(true);
                MyTost.show(this,"登录失败，请稍后重试...");
                MobclickAgent.reportError(this,"Signin Activity:"+e.getMessage());
            }
		}
	}

	private void showPwd(){
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Each change swaps the input type: checked shows plain text, unchecked masks the text
			// as dots.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
				// 选中时明文显示密码，否则以密码点显示
				if(isChecked)
					passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |InputType.TYPE_CLASS_TEXT);
				else
					passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * Pairs with onResume so Umeng records how long this screen was visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPause(this);
    }

}
