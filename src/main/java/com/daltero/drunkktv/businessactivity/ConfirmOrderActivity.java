/*
 * Lets the user confirm a room booking with an SMS verification code, then routes to a result
 * screen chosen by the returned order status. The phone number, selected room and booking details
 * arrive as extras on the launching intent, and the submitted order is built from them. A shared
 * TimeCount keeps the resend button locked for 60 seconds, starting on open and again on each
 * resend. Order submission and code requests are asynchronous, and their callbacks move to the
 * next screen or show a message.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.RoomInfoSku;
import com.daltero.drunkktv.bean.SubmitOrder;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderActivity extends Activity implements View.OnClickListener{

	private ImageButton backBtn;
	private Button getVerifyCode;
	private Button confirm;
	private EditText verifyCode;
	/**
	 * Kept from init so that confirm() can read the room, name, people, arrival time and shop name
	 * extras later.
	 */
	private Intent intent;
	/**
	 * The phone number the code is sent to, and the LinkTel of the submitted order.
	 */
	private String phone;
	private TextView remindMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_confirm_order);			
		
		init();
	}

	private void init() {
		// Tapping the background container hides the soft keyboard.
		findViewById(R.id.get_focus).setOnClickListener(this);
		remindMsg = (TextView)findViewById(R.id.remind_message);
		verifyCode = (EditText)findViewById(R.id.order_code_et);
		backBtn = (ImageButton)findViewById(R.id.order_back_ibtn);
		getVerifyCode = (Button)findViewById(R.id.order_verify_et);
		confirm = (Button)findViewById(R.id.order_confirm);
		
		backBtn.setOnClickListener(this);
		getVerifyCode.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		intent = getIntent();
		if(intent!=null){
			phone = intent.getStringExtra("phone");
			// The phone extra must have at least 11 characters, because substring(7, 11) shows
			// characters 8 to 11, the last four digits of an 11-digit number.
			remindMsg.setText("请输入手机（尾号"+phone.substring(7, 11)+"）收到的验证码，确认订单。");
			// The countdown starts as soon as the screen opens, so the resend button stays locked
			// for the first 60 seconds.
			timeCount = new TimeCount(60*1000, 1000);
			timeCount.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back_ibtn:
			finish();
			break;
			
		case R.id.order_verify_et:
			getVerifyCode();
			break;
			
		case R.id.order_confirm:
			confirm();
			break;
			
		case R.id.get_focus:
			Saber.hideKeyBoard(this, v);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the order with the typed code. The loading dialog is shown before the code is checked,
	 * so every branch below must dismiss it.
	 */
	private void confirm() {
		MyProgressDialog.createLoadingDialog(this,"正在提交，请稍后...").show();
		String	code = verifyCode.getText().toString().trim();
		// After trim(), an empty field gives length 0 and falls through to the "enter the code"
		// reminder without any network call.
		if(code != null && code.length() > 0){
			// The "roomInfoSku" extra supplies the Sku, RoomId, room number and date of the order.
			// It must be present, or the dereferences below throw.
			RoomInfoSku roomInfoSku = (RoomInfoSku) intent.getSerializableExtra("roomInfoSku");
			String linkMan = intent.getStringExtra("name");
			String persons = intent.getStringExtra("people");
			String arriveDate = intent.getStringExtra("arriveTime");
			String roomNo = roomInfoSku.getNo();
			String time = roomInfoSku.getAtDatetime();
			String ktvName = intent.getStringExtra("ktvName");
			Map<String,String> params = new HashMap<String, String>();
			params.put("Sku", roomInfoSku.getSku());
			params.put("RoomId", roomInfoSku.getRoomId());
			params.put("LinkMan", linkMan);
			params.put("LinkTel", phone);
			params.put("Persons", persons);
			params.put("ArriveDate", arriveDate);
			params.put("Code", code);
			OrderApi	orderApi = new OrderApi();
			try {
				orderApi.submit(this, params, new HttpUtil.HttpRequestCallback<String>() {

					@Override
					public void onSuccess(String response) {
						FeedBack<SubmitOrder> feedBack = JsonAnalysis.fromJson(response, SubmitOrder.class);
						// A success value of "false" means the server rejected the order, and its
						// message is shown as given.
						if(feedBack.getSuccess().equals("false")){
							MyProgressDialog.loadingDialog.dismiss();
							MyTost.remind(ConfirmOrderActivity.this,feedBack.getMessage());
						}else{
							// The order id and number are saved to preferences before branching,
							// so every status path leaves them stored.
							LoginSharedPreferences.getPreferences(ConfirmOrderActivity.this).setOrderId(feedBack.getResult().getId());
							LoginSharedPreferences.getPreferences(ConfirmOrderActivity.this).setOrderNo(feedBack.getResult().getNo());
							MyProgressDialog.loadingDialog.dismiss();
							// Status "3" means the booking is confirmed. atDatetime is cut by
							// position (0–4 year, 5–7 month, 8–10 day), so it needs at least 10
							// characters in a yyyy?MM?dd layout.
							if(feedBack.getResult().getStatus().equals("3")){
								Intent	intent = new Intent(ConfirmOrderActivity.this,SuccessTakeOrderActivity.class);
								intent.putExtra("remindMsg","　　订单提交成功，您已经成功预定 "+ktvName+" "+time.substring(0, 4)+"年"+time.substring(5, 7)+"月"+time.substring(8, 10)+"日 "+roomNo+"号包房，祝您消费愉快！");
								startActivity(intent);
								finish();
							}else if(feedBack.getResult().getStatus().equals("2")){
								Intent	intent = new Intent(ConfirmOrderActivity.this,SuccessTakeOrderActivity.class);
								intent.putExtra("remindMsg","　　订单提交成功，您的预订还需等待商家审核，我们已经通知商家尽快审核，请耐心等待。");
								startActivity(intent);
								finish();
							}else{
								// Any other status goes to the deposit payment screen with the
								// order, its deposit amount and a fixed "30" time value.
								Intent	intent = new Intent(ConfirmOrderActivity.this,PayEarnestActivity.class);
								Bundle	bundle = new Bundle();
								bundle.putString("ktvName", ktvName);
								bundle.putString("orderNo", feedBack.getResult().getNo());
								bundle.putString("orderId", feedBack.getResult().getId());
								bundle.putString("earnest", feedBack.getResult().getDepositAmount());
								bundle.putString("time", "30");
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						MyProgressDialog.loadingDialog.dismiss();
						MyTost.show(ConfirmOrderActivity.this,"服务器或网络异常，请稍后重试...");
					}
				});
			} catch (Exception e) {
				MobclickAgent.reportError(this, "Confirm Order Activity"+e.getMessage());
			}
			
		}else{
			MyProgressDialog.loadingDialog.dismiss();
			MyTost.remind(this, "请输入验证码");
		}
	}

	/**
	 * A new 60-second countdown starts before the request is sent, so the button locks even if the
	 * request fails.
	 */
	private void getVerifyCode() {
		timeCount = new TimeCount(60*1000, 1000);
		timeCount.start();
		BusinessApi	businessApi = new BusinessApi();
		try {
			businessApi.verifyCode(this, phone, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String response) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(response);
					// Whatever message the server returns is shown, whether or not it reports
					// success.
					MyTost.remind(ConfirmOrderActivity.this,feedBack.getMessage());
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(ConfirmOrderActivity.this,"服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Confirm Order Activity"+e.getMessage());
		}
	}

	// Keeps the verify-code button disabled while counting down
	private TimeCount timeCount;

	/**
	 * Counts down in 1-second steps. onTick locks the button and shows the seconds left, and
	 * onFinish restores the label and unlocks it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVerifyCode.setText("获取验证码");
			getVerifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getVerifyCode.setClickable(false);
			// Integer division rounds down, so 59,500 ms remaining shows as 59.
			getVerifyCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			getVerifyCode.setTextSize(14);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to the button after the activity is gone.
		if (timeCount != null)
			timeCount.cancel();
	}
}
