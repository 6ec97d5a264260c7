/*
 * Shows the result after a full-order payment, following the same flow as the deposit result page.
 * The order number comes from LoginSharedPreferences, the channel label from the "payChannel"
 * extra, and the button opens OrderInfoActivity for the stored order id.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * @category 支付全款成功页面
 */
public class SuccessPayOrderActivity extends Activity implements View.OnClickListener {

	private Button completeBtn;
	private TextView tradeNo_tv,payChannel_tv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_success_pay_order);
		
		init();
	}
	
	private void init() {
		
		completeBtn = (Button)findViewById(R.id.pay_order_success);			//返回我的订单
		tradeNo_tv = (TextView)findViewById(R.id.payment_flow_success);		//订单号
		payChannel_tv = (TextView)findViewById(R.id.payment_channel);		//支付渠道
		
		completeBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Codes other than "AP", "WP" and "WineP" leave the laid-out channel text. A missing extra
		// throws on equals; this is caught and reported, and the order number set just before
		// stays visible.
		String payChannel = intent.getStringExtra("payChannel");
		try {
			
			String orderNo = LoginSharedPreferences.getPreferences(this).getOrderNo();
			tradeNo_tv.setText(orderNo);

			if (payChannel.equals("AP")) {				//支付宝
				payChannel_tv.setText("支付宝");
			} else if (payChannel.equals("WP")) {		//微信支付
				payChannel_tv.setText("微信支付");
			} else if (payChannel.equals("WineP")) {	//酒库余额支付
				payChannel_tv.setText("酒库余额支付");
			}
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Success Pay Order Activity:"+e.getMessage());
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_order_success:		//返回我的订单
			
			// The order id is read at click time from preferences, the same store
			// SubmitOrdersActivity writes after a successful submit.
			String orderId = LoginSharedPreferences.getPreferences(this).getOrderId();
			Intent intent = new Intent(SuccessPayOrderActivity.this, OrderInfoActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			// Finishing removes this result page so back does not return to it.
			finish();
			break;
		}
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
