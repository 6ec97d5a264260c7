/*
 * Confirmation screen after a booking. It shows the reminder text passed as remindMsg, and its
 * button opens OrderInfoActivity for the order id saved in LoginSharedPreferences, then closes
 * this screen.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * @category 预订成功页面（已预订或待商家确认）
 */
public class SuccessTakeOrderActivity extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_success_take_order);

		((TextView) findViewById(R.id.take_order_remind)).setText(getIntent().getStringExtra("remindMsg"));
		findViewById(R.id.take_order_success).setOnClickListener(this);
	}

	public void onClick(View v) {
		// 查看我的订单：提交时存下的订单id
		Intent intent = new Intent(this, OrderInfoActivity.class);
		intent.putExtra("orderId", LoginSharedPreferences.getPreferences(this).getOrderId());
		startActivity(intent);
		// Finishing right after starting the details page means pressing back from there skips
		// this confirmation.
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
