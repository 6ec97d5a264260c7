/*
 * Fills the screen with a WebView created in code and loads the URL passed in the url extra, with
 * JavaScript on and a HzbridWeb object exposed to the page. It registers with MyApplication and
 * reports to MobclickAgent.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.webexpand.HzbridWeb;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏页面：打开游戏的网页，网页通过HzbridWeb与APP交互（关闭时结束本页面）
 */
public class GameWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		WebView webView = new WebView(this);
		// JavaScript has to be enabled before the page loads, or the page cannot call the
		// HzbridWeb interface.
		webView.getSettings().setJavaScriptEnabled(true);
		// 游戏网页以 HzbridWeb 调用APP
		webView.addJavascriptInterface(new HzbridWeb(this), "HzbridWeb");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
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
