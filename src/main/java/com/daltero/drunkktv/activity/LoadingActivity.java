/*
 * Splash screen that chooses the first real screen. onCreate starts push registration on a worker
 * thread and posts one step to run after 3000 ms. If a phone and password are saved, that step
 * signs in: when the network is up and sign-in succeeds, the token and sign-in time go into
 * MemberAuthorized. Both sign-in callbacks and the offline branch then open HomePageActivity; with
 * no saved credentials it opens SigninActivity instead. The activity finishes itself whenever it
 * is paused, stopped or restarted, and onPause drops the pending step.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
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

public class LoadingActivity extends Activity{

	private MemberBasicApi memberBasicApi;
	/**
	 * Created in loading(), which onCreate calls before any pause can happen, so onPause can
	 * always call removeCallbacksAndMessages on it.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		MyApplication.getInstance().addActivity(this);
		memberBasicApi=new MemberBasicApi();
		
		// Nothing orders push binding before the delayed sign-in; the sign-in only reads a PushId
		// already stored in preferences.
		bindPush();
		loading();
		
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	
	/**
	 * 绑定推送服务
	 */
	private void bindPush(){
		// startWork runs on a new thread, so onCreate returns without waiting for the push
		// service.
		new Thread(new Runnable() {

			public void run() {
				PushManager.startWork(MyApplication.getInstance(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");

				PushSettings.enableDebugMode(LoadingActivity.this, false);
			}
		}).start();
	}	
	
	private void loading(){
		handler=new Handler();
		// Everything in this runnable happens on the main thread 3000 ms after onCreate, unless
		// onPause removes it first.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				String phone=LoginSharedPreferences.getPreferences(LoadingActivity.this).getUserName();
				String pwd=LoginSharedPreferences.getPreferences(LoadingActivity.this).getPassword();
				// Both values must be non-empty; if either is missing or empty, the user goes to
				// the sign-in screen.
				if((phone!=null&&phone.length()>0)&&(pwd!=null&&pwd.length()>0)){
					String imei = Saber.getTelephoneInfo(LoadingActivity.this).getDeviceId();
					Map<String, String> map=new HashMap<String, String>();
					map.put("IdNo", phone);
					map.put("Password", pwd);
					map.put("OS", "0");
					map.put("IMEI", imei);
					String pushId=LoginSharedPreferences.getPreferences(LoadingActivity.this).getChannelId();
					// PushId is sent only when a channel id has been stored; otherwise the key is
					// left out of the request.
					if(pushId!=null&&pushId.length()>0){
						map.put("PushId", pushId);
					}
					// Offline, the sign-in is skipped but the user still lands on the home page,
					// and MemberAuthorized is left unchanged.
					if(!Saber.isNetworkConnected(LoadingActivity.this)){
						MyTost.remind(LoadingActivity.this, "当前网络不可用");
						Intent intent=new Intent(LoadingActivity.this,HomePageActivity.class);
						startActivity(intent);
						finish();
					}else{
						try {
							memberBasicApi.signin(LoadingActivity.this, map, new HttpUtil.HttpRequestCallback<String>() {
								
								@Override
								public void onSuccess(String result) 
								{
									FeedBack<String> feedBack=JsonAnalysis.fromJson(result);
									// Sign-in counts only when success is the string "true" and a
									// result is present; the result becomes the token, and the
									// time is kept in whole seconds, e.g. 1234567 ms gives 1234.
									if(feedBack.getSuccess().equals("true")&&feedBack.getResult()!=null){
										MemberAuthorized._token=feedBack.getResult();
										MemberAuthorized._lastsignin=System.currentTimeMillis()/1000;
										Intent	intent=new Intent(LoadingActivity.this,HomePageActivity.class);
										startActivity(intent);
										finish();
									}
									else
									{
										Intent	intent=new Intent(LoadingActivity.this,HomePageActivity.class);
										startActivity(intent);
										finish();
									}
								}
								
								@Override
								public void onError(VolleyError error) {
									Intent	intent=new Intent(LoadingActivity.this,HomePageActivity.class);
									startActivity(intent);
									finish();
								}
							});
						} catch (Exception e) {
							MobclickAgent.reportError(LoadingActivity.this, "Loading Activity:"+e.getMessage());
						}
					}
				}else{
					Intent intent=new Intent(LoadingActivity.this,SigninActivity.class);
					startActivity(intent);
					finish();
				}
				
			}
		}, 3000);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		finish();
		// The splash is finished here, so its pending start-up step is dropped with it.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
