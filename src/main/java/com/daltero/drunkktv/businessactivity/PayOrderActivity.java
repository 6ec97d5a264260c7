/*
 * Shows an order's total from the launching intent and lets the user pay it by account balance,
 * Alipay or WeChat Pay through the payment request. A row tap checks one payment option, and
 * confirmPay maps it to payChannel. Balance payment opens a password dialog whose confirm button
 * calls back into onClick and on to confirmPayByWine. The other two channels get a prepaid order
 * from the server, and its channel code picks the Alipay or WeChat path. A confirmed success opens
 * SuccessPayOrderActivity and closes this screen.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.alipay.AliPayUtils;
import com.daltero.drunkktv.alipay.PayResult;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.PrepaidOrder;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.wxapi.WXPayEntryActivity;
import com.daltero.drunkktv.wxpay.WechatPayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * pay order
 */
public class PayOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * One instance per screen, used for both payment paths.
	 */
	private OrderApi orderApi;
	/**
	 * Static reference to the most recently created screen, assigned in onCreate.
	 */
	public static PayOrderActivity instance = null;
	private ImageButton backBtn;
	private Button confirmPayBtn;
	/**
	 * Changed only in onClick, where each row tap checks its own button and clears the rest.
	 */
	private RadioButton aliPay, wechatPay, balancePay;
	private RelativeLayout alilLayout, wechatLayout, balanceLayout;

	/**
	 * KtvName
	 */
	private TextView ktvName_tv;
	/**
	 * orderNo
	 */
	private TextView orderNo_tv;
	/**
	 * total money to pay
	 */
	private TextView totalMoney_tv;
	/**
	 * Filled from the extras in showOrderInfo; payAmount is also shown in the password dialog.
	 */
	private String payAmount, orderNo;
	/**
	 * Key of every payment request; null when the intent had no extras.
	 */
	private String orderId;

	/**
	 * pay channel
	 * 0--ali pay;1--wechat pay;2--balance pay
	 */
	private int payChannel = -1;// default:none selected
	/**
	 * Both are set only by inputPassword, so they stay null until balance payment has been chosen.
	 */
	private EditText pwd;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay_order);
		instance = this;
		// init looks views up by id, so it must follow setContentView.
		init();
	}

	private void init() {
		ktvName_tv = (TextView) findViewById(R.id.porder_ktv_name);
		orderNo_tv = (TextView) findViewById(R.id.porder_order_no);
		totalMoney_tv = (TextView) findViewById(R.id.porder_total_money);

		backBtn = (ImageButton) findViewById(R.id.porder_back_ibtn);
		confirmPayBtn = (Button) findViewById(R.id.porder_confirm_pay);
		balancePay = (RadioButton) findViewById(R.id.porder_select_balance);
		aliPay = (RadioButton) findViewById(R.id.porder_select_alipay);
		wechatPay = (RadioButton) findViewById(R.id.porder_select_wechatpay);
		balanceLayout = (RelativeLayout) findViewById(R.id.porder_balance_layout);
		alilLayout = (RelativeLayout) findViewById(R.id.porder_ali_layout);
		wechatLayout = (RelativeLayout) findViewById(R.id.porder_wechat_layout);

		backBtn.setOnClickListener(this);
		confirmPayBtn.setOnClickListener(this);
		alilLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);

		orderApi = new OrderApi();
		// Called last because it fills the text views bound above.
		showOrderInfo();
	}

	@Override
	public void onClick(View v) {
		// cancel_pay and confirm_pay_by_wine are buttons of the password dialog, which also use
		// this listener.
		switch (v.getId()) {
		case R.id.porder_back_ibtn:
			this.finish();
			break;

		case R.id.porder_balance_layout:
			// Checking one option and unchecking the other two keeps the three choices exclusive.
			balancePay.setChecked(true);
			aliPay.setChecked(false);
			wechatPay.setChecked(false);
			break;

		case R.id.porder_ali_layout:
			balancePay.setChecked(false);
			aliPay.setChecked(true);
			wechatPay.setChecked(false);
			break;

		case R.id.porder_wechat_layout:
			balancePay.setChecked(false);
			aliPay.setChecked(false);
			wechatPay.setChecked(true);
			break;

		case R.id.porder_confirm_pay:
			confirmPay();
			break;

		case R.id.cancel_pay:
			// Only closes the dialog; no payment request has been sent for it.
			dialog.dismiss();
			MyTost.remind(this, "您取消了支付");
			break;

		case R.id.confirm_pay_by_wine:
			confirmPayByWine();
			break;

		default:
			break;
		}
	}

	/**
	 * show order information
	 */
	private void showOrderInfo() {
		// If the intent or its extras are missing, nothing is shown and orderId stays null.
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String ktvName = bundle.getString("ktvName");
				this.orderNo = bundle.getString("orderNo");
				this.payAmount = bundle.getString("payAmount");
				orderId = bundle.getString("orderId");
				ktvName_tv.setText(ktvName);
				orderNo_tv.setText(orderNo);
				totalMoney_tv.setText("￥" + payAmount);
				// Stores the order id and number through LoginSharedPreferences whenever extras
				// are present.
				LoginSharedPreferences.getPreferences(this).setOrderId(orderId);
				LoginSharedPreferences.getPreferences(this).setOrderNo(orderNo);
			}
		}
	}

	/**
	 * pay order by WineP.
	 */
	private void confirmPayByWine() {
		// Trimmed, so an entry made only of whitespace is rejected before any request is sent.
		String payPwd = pwd.getText().toString().trim();
		if (null == payPwd || payPwd.length() <= 0) {
			MyTost.remind(this, "请输入支付密码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("OrderId", this.orderId);
		// It is 2 here, because confirmPay set it just before opening the dialog.
		map.put("Channel", String.valueOf(payChannel));
		map.put("Password", payPwd);
		try {
			orderApi.payment(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis
							.fromJson(result);
					// Any success value other than the string "false" counts as a completed
					// payment.
					if (feedBack.getSuccess().equals("false")) {
						MyTost
								.remind(PayOrderActivity.this, feedBack.getMessage());
					} else {
						Intent intent = new Intent(
								PayOrderActivity.this,
								SuccessPayOrderActivity.class);
						intent.putExtra("payChannel", "WineP");
						startActivity(intent);
						// The dialog is dismissed and the screen finished only after the success
						// screen has started.
						dialog.dismiss();
						PayOrderActivity.this.finish();
					}
				}

				@Override
				public void onError(VolleyError error) {
					// On a network or server error the dialog stays open for another try.
					MyTost.show(PayOrderActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			// Reports exceptions thrown while the request is being issued; the user sees no
			// message.
			MobclickAgent.reportError(this, "Pay Order Activity:"+e.getMessage());
		}
	}

	private void confirmPay() {
		// The balance path waits for the password before sending anything.
		if (balancePay.isChecked()) {
			// 2--balance pay
			this.payChannel = 2;
			inputPassword();
		} else {
			// 0--ali pay;1--wechat pay;
			if (wechatPay.isChecked()) {
				payChannel = 1;
			}
			// Checked last, so Alipay takes precedence if both were checked, although onClick
			// keeps them exclusive.
			if (aliPay.isChecked()) {
				payChannel = 0;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", this.orderId);
			map.put("Channel", String.valueOf(payChannel));
			try {
				// Without a password, a successful reply holds a prepaid order to pass to an
				// external payment SDK.
				orderApi.payment(this, map,
						new HttpUtil.HttpRequestCallback<String>() {

							@Override
							public void onSuccess(String result) {
								FeedBack<PrepaidOrder> feedBack = JsonAnalysis
										.fromJson(result, PrepaidOrder.class);
								if (feedBack.getSuccess().equals("false")) {
									MyTost.show(PayOrderActivity.this,
											feedBack.getMessage());
								} else {
									PrepaidOrder pOrder = feedBack.getResult();
									String serverChannel = pOrder.getChannel();
									// The channel code in the reply picks the SDK; any other code
									// does nothing.
									if (serverChannel.equals("AP")) {// AliPay
										AliPayUtils payUtils = new AliPayUtils(
												PayOrderActivity.this);
										// Builds the Alipay order string from the prepaid order's
										// summary, detail, amount, number and notify URL.
										String orderInfo = payUtils.getOrderInfo(pOrder.getSummary(),
												pOrder.getDetail(),
												pOrder.getAmount(), pOrder.getNo(), pOrder.getNotifyUrl());
										payUtils.pay(orderInfo,
												new AliPayUtils.AliCallback() {

													@Override
													public void onSuccess(
															String result) {
														PayResult payResult = new PayResult(
																result);
														// 对于支付结果，请商家以服务端异步通知结果为准
														String resultStatus = payResult
																.getResultStatus();
														// Only status 9000 opens the success screen; every
														// other status shows a toast and keeps the user on
														// this screen.
														if (TextUtils
																.equals(
																		resultStatus,
																		"9000")) {
															// 判断resultStatus为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
															Intent intent = new Intent(
																	PayOrderActivity.this,
																	SuccessPayOrderActivity.class);
															intent.putExtra(
																	"payChannel",
																	"AP");
															startActivity(intent);
															PayOrderActivity.this
																	.finish();
														} else {
															// 判断resultStatus
															// 为非“9000”则代表可能支付失败
															// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
															if (TextUtils
																	.equals(
																			resultStatus,
																			"8000")) {
																// This callback runs on the pay thread, so the toast is
																// shown on the main thread.
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		MyTost.remind(PayOrderActivity.this, "支付结果确认中");
																	}
																});
															} else {
																// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
																if (TextUtils
																		.equals(
																				resultStatus,
																				"6001")) {// 用户中途取消
																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			MyTost.remind(PayOrderActivity.this, "您取消了支付");
																		}
																	});
																} else {
																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			MyTost.remind(PayOrderActivity.this, "支付失败");
																		}
																	});
																}
															}
														}
													}
												});
									} else if (serverChannel.equals("WP")) {// Wechat
										WechatPayUtils wechatPayUtils = new WechatPayUtils(PayOrderActivity.this);
										// Writes 2 into the shared static payCode, marking this
										// WeChat payment as an order payment; the deposit screen
										// writes 1 into the same field.
										WXPayEntryActivity.payCode=2;
										// This screen stays open after the WeChat request is sent.
										wechatPayUtils.genPayReq(pOrder.getWeixinPrepayId());
									}
								}

							}

							@Override
							public void onError(VolleyError error) {
								MyTost.show(PayOrderActivity.this, "服务器或网络异常，请稍后重试...");
							}
						});
			} catch (Exception e) {
				MobclickAgent.reportError(this, "Pay Order Activity:"+e.getMessage());
			}
		}
	}

	/**
	 * input pay password
	 */
	private void inputPassword() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_input_password, null);
		// A new dialog is created on each balance confirmation, and the field keeps only the
		// newest one.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel_pay);
		TextView total = (TextView) view.findViewById(R.id.pay_money);
		pwd = (EditText) view.findViewById(R.id.pay_password);
		Button confirmPay = (Button) view.findViewById(R.id.confirm_pay_by_wine);
		cancel.setOnClickListener(this);
		confirmPay.setOnClickListener(this);
		// The amount is shown here without the currency sign used on the main screen.
		total.setText(payAmount);

		/* set style attribute */
		window.setWindowAnimations(R.style.district_menu_animstyle);
		// set display location
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window vertically by -150 from where its gravity places it, with no
		// horizontal offset.
		wl.y = -150;
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the new position and size to the window before the dialog is shown.
		dialog.onWindowAttributesChanged(wl);
		// touching outside does not cancel
		dialog.setCanceledOnTouchOutside(false);
		// Only outside touches are blocked: the dialog stays cancelable, so the back key can close
		// it without the cancel message.
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so that analytics records the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session that onResume started.
		MobclickAgent.onPause(this);
	}

}
