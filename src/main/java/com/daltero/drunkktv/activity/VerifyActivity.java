/*
 * Finishes a registration whose nickname, phone number, password and referrer phone arrive as
 * intent extras: the user can edit the prefilled phone, ask the server for a verification code,
 * and confirm with the code they type. A shared 60-second TimeCount keeps the request-code button
 * disabled; it starts when the screen opens and again on each request. Confirm sends all five
 * values to the registration call. On a success flag it stores phone and password in the login
 * preferences, opens the home page and closes itself. Both requests answer through HttpUtil
 * callbacks, which show the server's message or a network error.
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
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证
 */
public class VerifyActivity extends Activity implements View.OnClickListener {

    /**
     * The phone field stays editable, so the number actually sent can differ from the one passed
     * in the intent.
     */
    private EditText phoneNumberEt, verifyCodeEt;
    private ImageButton backBtn;
    private Button verifyBtn, confirmBtn;
    /**
     * nickName, phoneNumber, password and recommend are read once from the launching intent; phone
     * is re-read from the field before each request and is what the success callback saves as the
     * login name.
     */
    private String nickName, phoneNumber, password, recommend, phone;
    private MemberBasicApi memberBasicApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        MyApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        findViewById(R.id.get_focus).setOnClickListener(this);
        phoneNumberEt = (EditText) findViewById(R.id.verify_phone_et);
        verifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        backBtn = (ImageButton) findViewById(R.id.verify_back_ibtn);
        verifyBtn = (Button) findViewById(R.id.get_verify_btn);
        confirmBtn = (Button) findViewById(R.id.verify_confirm_btn);

        backBtn.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // getStringExtra returns null for a missing extra, and such nulls go into the registration
        // map unchanged.
        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
        recommend = intent.getStringExtra("recommend");
        phoneNumberEt.setText(phoneNumber);
        // The lockout starts on open, before any request is made here, so the request-code button
        // is disabled for the first 60 s. Creating the timer here also guarantees onDestroy has
        // one to cancel.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        memberBasicApi = new MemberBasicApi();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the get_focus view only hides the soft keyboard.
            case R.id.get_focus:
                Saber.hideKeyBoard(this, v);
                break;
            case R.id.verify_back_ibtn:
                finish();
                break;
            case R.id.get_verify_btn: // 获取验证码
                getVerifyCode();
                break;
            case R.id.verify_confirm_btn: // 确认
                verify();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Trimming makes whitespace-only input count as empty.
        phone = phoneNumberEt.getText().toString().trim();
        // Checks run in order (empty, invalid format, offline), each showing its own message and
        // stopping. Only input that passes all three starts the timer and the request.
        if (phone != null && phone.length() > 0) {
            // 验证手机号码是否合法
            if (Saber.isMobile(phone)) {
                if (!Saber.isNetworkConnected(this)) {
                    MyTost.remind(this, "当前网络不可用");
                    return;
                } else {
                    // 此处执行验证获取操作
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                    try {
                        memberBasicApi.verifyCode(VerifyActivity.this, phone, new HttpUtil.HttpRequestCallback<String>() {
                            @Override
                            public void onSuccess(String json) {
                                // The server's message is shown whatever the success flag says;
                                // this call changes no other state.
                                FeedBack<String> feedBack = JsonAnalysis.fromJson(json);
                                MyTost.remind(VerifyActivity.this, feedBack.getMessage());
                            }

                            @Override
                            public void onError(VolleyError error) {
                                MyTost.show(VerifyActivity.this, "服务器或网络异常，请稍后重试...");
                            }
                        });
                    } catch (Exception e) {
                        // An exception while building or queuing the request is only reported to
                        // MobclickAgent; the user sees nothing and the countdown keeps running.
                        MobclickAgent.reportError(this, "Verify Activity:" + e.getMessage());
                    }

                }
            } else
                MyTost.remind(this, "手机号码不合法");
        } else {
            MyTost.remind(this, "请输入 手机号");
        }
    }

    /**
     * 验证
     */
    private void verify() {
        String verifyCode = verifyCodeEt.getText().toString().trim();
        phone = phoneNumberEt.getText().toString().trim();

        // The map is filled before validation; its keys are the field names the registration call
        // receives, and RecommendMobile may hold null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Nickname", nickName);
        map.put("Mobile", phone);
        map.put("Password", password);
        map.put("RecommendMobile", recommend);
        map.put("VerifyCode", verifyCode);

        // Same order as getVerifyCode, plus a non-empty verification code check before the network
        // test.
        if (phone != null && phone.length() > 0) {
            if (Saber.isMobile(phone)) {
                if (verifyCode != null && verifyCode.length() > 0) {
                    if (!Saber.isNetworkConnected(this)) {
                        MyTost.remind(this, "当前网络不可用");
                        return;
                    } else {
                        // 此处执行 验证操作
                        confirmBtn.setText("注册中...");
                        confirmBtn.setClickable(false);
                        try {
                            memberBasicApi.registr(this, map, new HttpUtil.HttpRequestCallback<String>() {
                                @Override
                                public void onSuccess(String json) {
                                    FeedBack<String> feedBack = JsonAnalysis.fromJson(json);
                                    // The success flag is a string and only the exact value "true"
                                    // counts as registered.
                                    if (feedBack.getSuccess().equals("true")) {
                                        MyTost.remind(VerifyActivity.this, feedBack.getMessage());
                                        // The number saved is the trimmed field text, which may
                                        // differ from the phoneNumber extra.
                                        LoginSharedPreferences.getPreferences(VerifyActivity.this).setUserName(phone);
                                        LoginSharedPreferences.getPreferences(VerifyActivity.this).setPassword(password);
                                        // 注册成功跳入到主页面
                                        Intent intent = new Intent(VerifyActivity.this, HomePageActivity.class);
                                        startActivity(intent);
                                        // Finishing removes this screen, so Back from the home
                                        // page does not return to it.
                                        finish();
                                    } else {
                                        MyTost.remind(VerifyActivity.this, feedBack.getMessage());
                                        confirmBtn.setText("确认");
                                        confirmBtn.setClickable(true);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    confirmBtn.setText("确认");
                                    confirmBtn.setClickable(true);
                                    MyTost.show(VerifyActivity.this, "服务器或网络异常，请稍后重试...");
                                }
                            });

                        } catch (Exception e) {
                            MobclickAgent.reportError(this, "Verify Activity:" + e.getMessage());
                        }
                    }

                } else {
                    MyTost.remind(this, "请输入验证码");
                }
            } else
                MyTost.remind(this, "手机号码不合法");
        } else {
            MyTost.remind(this, "请输入 手机号");
        }
    }

    /* 获取验证码按钮定时器 */
    private TimeCount timeCount;

    /**
     * Drives the request-code button from the countdown. Each tick disables it and shows the whole
     * seconds left, e.g. 59400 ms / 1000 = 59 gives "59秒后重新获取", and onFinish restores the label
     * and clickability.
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
            verifyBtn.setClickable(false);
            verifyBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
            // setTextSize(float) uses sp units; onFinish does not change the size back.
            verifyBtn.setTextSize(13);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called in pairs for each visible
        // period of the activity.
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
        // Cancelling stops later ticks from touching the button after the activity is gone.
        timeCount.cancel();
    }
}
