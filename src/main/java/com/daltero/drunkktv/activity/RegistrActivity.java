/*
 * Registration form. Tapping the register button checks the inputs in a fixed order: nickname,
 * phone, password length, optional referrer phone, agreement box, network. The first failure shows
 * its own toast and stops. When every check passes, it asks the server to send a verification code
 * and, without waiting for the reply, opens VerifyActivity with the four entered values and
 * finishes. The checkbox listeners handle the password-visibility toggle and the isCheck flag, and
 * a clickable span in the agreement text opens AgreementActivity.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class RegistrActivity extends Activity implements View.OnClickListener {

	private EditText nickNameEt,phoneNumberEt,passwordEt,recommendPhoneEt;
	private Button registrBtn,toSigninBtn;
	private ImageButton backBtn;
	private CheckBox showPwd;
	private MemberBasicApi memberBasicApi;
	private CheckBox agreement;
	/**
	 * Starts true and changes only through the agreement checkbox listener installed by isCheck().
	 */
	private boolean isCheck=true;
	private TextView mClickableText;
	/**
	 * Span for the agreement link: it draws in app_color_light with no underline and forwards
	 * clicks to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			this.mListener = listener;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.app_color_light));// 设置超链接颜色，可不设置
			ds.setUnderlineText(false);// 设置是否要下滑线
		}

		// click listener
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registr);
		MyApplication.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * 页面初始化
	 */
	private void init(){
		findViewById(R.id.get_focus).setOnClickListener(this);
		nickNameEt=(EditText) findViewById(R.id.registr_nick_name_et);
		phoneNumberEt=(EditText) findViewById(R.id.registr_phone_et);
		passwordEt=(EditText) findViewById(R.id.registr_pwd_et);
		recommendPhoneEt=(EditText) findViewById(R.id.registr_recommend_phone_et);
		mClickableText=(TextView) findViewById(R.id.agreement_tv);
		backBtn=(ImageButton) findViewById(R.id.registr_back_ibtn);
		registrBtn=(Button) findViewById(R.id.registr_btn);
		toSigninBtn=(Button) findViewById(R.id.to_signin_btn);
		showPwd=(CheckBox) findViewById(R.id.registr_check_pwd);
		agreement=(CheckBox) findViewById(R.id.check_agreement);
		backBtn.setOnClickListener(this);
		registrBtn.setOnClickListener(this);
		toSigninBtn.setOnClickListener(this);
		showPwd();
		isCheck();
		// LinkMovementMethod must be set so that taps on the ClickableSpan reach its onClick;
		// without it the text is shown but does nothing.
		mClickableText.setText(getClickableSpan());
		mClickableText.setMovementMethod(LinkMovementMethod.getInstance());  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;
		case R.id.registr_back_ibtn:
			finish();
			break;
		case R.id.registr_btn:
			registr();
			break;
		case R.id.to_signin_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 注册
	 */
	private void registr(){
		String nickName=nickNameEt.getText().toString().trim();
		String phoneNumber=phoneNumberEt.getText().toString().trim();
		String password=passwordEt.getText().toString().trim();
		String recommendPhone=recommendPhoneEt.getText().toString().trim();
		
		// Nested checks, so only the first failing condition produces a message.
		if(nickName!=null&&nickName.length()>0){
			if(phoneNumber!=null&&phoneNumber.length()>0){
				if(Saber.isMobile(phoneNumber)){
					// Length is measured after trim, e.g. "  abc123  " becomes "abc123" (6
					// characters) and passes, while "abc12" (5) fails.
					if(password!=null&&password.length()>0&&password.length()>=6&&password.length()<=20){
						// The referrer is optional: empty skips the check, and only a non-empty
						// value must pass isMobile.
						if(recommendPhone!=null&&recommendPhone.length()>0&&(!Saber.isMobile(recommendPhone))){
							MyTost.remind(RegistrActivity.this, "推荐人手机号码不合法！");
						}else{
							// isCheck() registers the listener again and returns the flag's
							// current value.
							if (isCheck()) {
								if(!Saber.isNetworkConnected(RegistrActivity.this)){
									MyTost.remind(RegistrActivity.this, "当前网络不可用");
								}else{
									// The code request is asynchronous; the next screen starts and
									// this one finishes without waiting for the server's reply.
									getVerifyCode(phoneNumber);
									Intent intent=new Intent(RegistrActivity.this,VerifyActivity.class);
									// VerifyActivity receives the trimmed values under these four
									// extra keys; recommend may be an empty string.
									intent.putExtra("nickName", nickName);
									intent.putExtra("phoneNumber", phoneNumber);
									intent.putExtra("password", password);
									intent.putExtra("recommend", recommendPhone);
									startActivity(intent);
									finish();
								}
							}else {
								MyTost.remind(RegistrActivity.this, "请阅读并同意协议");
							}
							
						}
					}else{
						MyTost.remind(RegistrActivity.this, "请输入6-20位密码");
					}
				}else{
					MyTost.remind(RegistrActivity.this, "手机号码不合法");
				}
			}else{
				MyTost.remind(RegistrActivity.this, "请输入手机号码");
			}
		}else {
			MyTost.remind(RegistrActivity.this, "请输入昵称");
		}
		
	}
	
	/**
	 * 获取验证码
	 * @param phoneNumber:手机号码
	 */
	private void getVerifyCode(String phoneNumber) {
		memberBasicApi=new MemberBasicApi();
		try {
			memberBasicApi.verifyCode(RegistrActivity.this, phoneNumber, new HttpUtil.HttpRequestCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack=JsonAnalysis.fromJson(result);
					// Both branches show the server's message; only onError uses a fixed text.
					if(feedBack.getSuccess().equals("true")){
						MyTost.remind(RegistrActivity.this,feedBack.getMessage());
					}else{
						MyTost.remind(RegistrActivity.this, feedBack.getMessage());
					}
					
				}
				
				@Override
				public void onError(VolleyError error) {
					MyTost.show(RegistrActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Registr Activity:"+e.getMessage());
		}
	}
	
	/**
	 * Installs (or replaces) the agreement listener and returns the flag as it is now; the
	 * listener affects only later reads of isCheck.
	 */
	private boolean isCheck() {
		agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isCheck=true;
				} else {
					isCheck=false;
				}
			}
		});
		return isCheck;
	}
	
	/**
	 * 显示密码
	 */
	private void showPwd(){
		// Toggles the password field between visible text and masked input each time the checkbox
		// changes.
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 显示密码
				}else{
					passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT); // 隐藏密码
				}
			}
		});
	}
	
	private SpannableString getClickableSpan(){
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegistrActivity.this,AgreementActivity.class);
				startActivity(intent);	
			}
		};
		
		// The span is laid over the text already in the TextView, so it must be set after the view
		// is bound.
		SpannableString spanableInfo = new SpannableString(mClickableText.getText());
		// 设置可点击文字
		int start=7;
		int end=14;
		// With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not added to the link.
		spanableInfo.setSpan(new Clickable(listener), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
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
