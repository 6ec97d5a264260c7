/*
 * Exposes methods to page JavaScript through @JavascriptInterface, so a web page can sign the
 * member in, vibrate the device, read the stored location, toggle shake detection and open the
 * wine-gift screen. Sign-in reads the saved credentials from LoginSharedPreferences, posts them
 * through the shared Volley queue and waits for the reply, so the page gets the token as a plain
 * return value. The context given at construction is used for every system call, and close also
 * treats it as the Activity to finish.
 */
package com.daltero.drunkktv.webexpand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.apis.ApiAuthorized;
import com.daltero.drunkktv.apis.MemberAuthorized;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.businessactivity.HandselWineActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.SensorManagerHelper;
import com.daltero.drunkktv.util.MyRequestQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/** 
 * 用于HTML页面和APP之间的交互（会员接口等）
 */
public class HzbridWeb {

	private Context mContext;
	private String token = null;
	private Handler handler;
	/**
	 * There is one helper per bridge, so repeated rocking calls toggle the same listener.
	 */
	SensorManagerHelper sensorHelper;

	public HzbridWeb(Context c) {
		mContext = c;
		sensorHelper = new SensorManagerHelper(mContext);
	}

	/**
	 * 返回会员token
	 */
	@JavascriptInterface
	public String signin() {
		// Cleared first so that a failed or unsuccessful call returns null rather than the token
		// from an earlier call.
		token = null;
		RequestFuture<String> future = RequestFuture.newFuture();
		final StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.example/Api/Authorized/Signin", future, future) {
			@Override
			protected  Map<String, String> getParams() throws AuthFailureError {
				//获取用户登录名和密码
				String phone = LoginSharedPreferences.getPreferences(mContext).getUserName();
				String pwd = LoginSharedPreferences.getPreferences(mContext).getPassword();
				Map<String, String> paras = null;
				// With no stored user name the params stay null, so the POST goes out with no form
				// body.
				if( phone!=null && phone.length() > 0 ){
					paras = new HashMap<String, String>();
					paras.put("IdNo", phone);
					paras.put("Password", pwd);
				}
				return paras;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> heads = new HashMap<String, String>();
				// The same seconds value goes into both the Timestamp header and the access-key
				// computation, which keeps the two consistent.
				long timeStamp = System.currentTimeMillis() / 1000; // 时间戳
				String useragent = ApiAuthorized.getUserAgent(mContext);
				String accessKey = ApiAuthorized.getAccessKey(mContext,"POST",timeStamp);
				heads.put("User-Agent", useragent);
				heads.put("Timestamp", timeStamp+"");
				heads.put("H-AccessKey", accessKey);
				return heads;
			}
		};
		MyRequestQueue.getQueue(mContext).add(mStringRequest);

		try {
			// Blocks this thread until Volley delivers the response or error through the future.
			// An error surfaces as ExecutionException and leaves token null.
			String result = future.get();
			FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
			if (feedBack.getSuccess().equals("true")) {
				if (feedBack.getResult() != null) {
					//TOKEN
					MemberAuthorized._token = feedBack.getResult();
					//保存最近一次登录时间精确到秒
					MemberAuthorized._lastsignin = System.currentTimeMillis()/1000;
					token = feedBack.getResult();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 震动提醒
	 */
	@JavascriptInterface
	public void vibrating(final int second) {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null) {
			vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		}
		// The argument is in seconds and the vibrator takes milliseconds, so an argument of 3
		// gives 3000 ms.
		vibrator.vibrate(second * 1000);
	}

	/**
	 * 获取地理位置
	 */
	@JavascriptInterface
	public String location(){
		String location = null;
		String lat = LoginSharedPreferences.getPreferences(mContext).getLatitude();
		String lon = LoginSharedPreferences.getPreferences(mContext).getLongitude();
		// Only latitude is checked. The result is "longitude,latitude", so lat "30.2" with lon
		// "120.1" gives "120.1,30.2"; an empty latitude gives null.
		if(lat !=null && lat.length() >0){
			location = lon+","+lat;
		}
		return location;
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void close(){
		((Activity) mContext).finish();
	}
	
	/**
	 * 摇一摇
	 */
	@JavascriptInterface
	public String rocking(){
		// The returned flag reports the state before the toggle: "true" means detection was
		// running and has just been stopped, and "false" means it has just been started.
		String flag = "";
		//如果摇一摇已开启则关闭摇一摇
		if(sensorHelper.rocking){
			//关闭摇一摇
			sensorHelper.stop();
			flag = "true";
		}else{
			//开启摇一摇
			sensorHelper.start();
			flag = "false";
		}
		return flag;
	}

	/**
	 * 赠酒
	 */
	@JavascriptInterface
	public void giftsWine(String friendId){
		// friendId is passed unchanged as the "friendId" extra.
		Intent intent = new Intent(mContext,HandselWineActivity.class);
		intent.putExtra("friendId",friendId);
		mContext.startActivity(intent);
	}
}
