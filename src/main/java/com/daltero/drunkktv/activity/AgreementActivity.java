/*
 * Shows the agreement layout and registers itself with MyApplication so that exit can close it.
 * Any tap on the back button finishes the page, and onResume and onPause report the page to
 * MobclickAgent.
 */
package com.daltero.drunkktv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		MyApplication.getInstance().addActivity(this);
		findViewById(R.id.agreement_back_ibtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, so every click simply closes the page.
		finish();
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
