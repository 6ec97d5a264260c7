/*
 * Confirmation screen after buying stored wine. It shows the saved order number and the payment
 * channel name and closes when the confirm button is tapped; it also registers with MyApplication
 * and reports to MobclickAgent.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * @category 购买存酒成功页面
 */
public class SuccessBuyWineActivity extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_success_buy_wine);

		// 支付单号：BuyWineActivity 下单时存下
		((TextView) findViewById(R.id.buy_wine_no)).setText(LoginSharedPreferences.getPreferences(this).getOrderNo());
		String payChannel = getIntent().getStringExtra("payChannel");
		((TextView) findViewById(R.id.buy_wine_channel)).setText("AP".equals(payChannel) ? "支付宝" : "WP".equals(payChannel) ? "微信支付" : "");
		findViewById(R.id.buy_wine_success).setOnClickListener(this);
	}

	public void onClick(View v) {
		finish();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
