/*
 * Shows the installed app label and version, then fills in the latest version reported by the
 * update service. init reads the local version name into versionName before it calls
 * getLastVersionName, because every fallback branch of the server callback reuses that value. The
 * back button finishes the activity, and the resume and pause hooks pass lifecycle events to the
 * analytics agent.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.UpdateApi;
import com.daltero.drunkktv.bean.AppInfo;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener{
	
	
	private ImageButton backBtn;
	private TextView current_tv,last_tv;
	/**
	 * Local version name, set in init before the update request is sent and reused by the callback
	 * as the fallback text.
	 */
	private String versionName;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        MyApplication.getInstance().addActivity(this);
        init();
    }
    
    
    
    private void init(){
    	backBtn = (ImageButton) findViewById(R.id.about_back_ibtn);
    	current_tv = (TextView) findViewById(R.id.current_version);
    	last_tv = (TextView) findViewById(R.id.last_version);
    	backBtn.setOnClickListener(this);
    	try {
			PackageManager pm = getPackageManager();
			// The package is looked up by a fixed name; if that throws, current_tv is left unset
			// and versionName stays null for the fallback texts.
			PackageInfo packageInfo = pm.getPackageInfo("com.daltero.drunkktv", 0);
			versionName = packageInfo.versionName;
			String appName = (String) pm.getApplicationLabel(getApplicationInfo());
			current_tv.setText(appName + " v" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	getLastVersionName();
    }



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back_ibtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The callback shows the server's releaseVersion as sent when success is not "false" and the
	 * value is non-empty; otherwise it shows the local name with a "v" prefix. An exception thrown
	 * while sending the request is reported to analytics and leaves last_tv unchanged.
	 */
	private void getLastVersionName(){
		UpdateApi updateApi = new UpdateApi();
		try {
			updateApi.updateSoft(this, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<AppInfo> feedBack = JsonAnalysis.fromJson(result, AppInfo.class);
					if (feedBack.getSuccess().equals("false")) {
						last_tv.setText("最新版本 v" + versionName);
					} else {
						if (feedBack.getResult().getReleaseVersion() != null && feedBack.getResult().getReleaseVersion().length() > 0) {
							last_tv.setText("最新版本 " + feedBack.getResult().getReleaseVersion());
						} else {
							last_tv.setText("最新版本 v" + versionName);
						}
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					last_tv.setText("最新版本 v" + versionName);
				}
			});
		} catch(Exception e) {
			MobclickAgent.reportError(AboutActivity.this, "About Activity:" + e.getMessage());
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
