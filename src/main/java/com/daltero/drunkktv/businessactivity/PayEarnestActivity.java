/*
 * Shows a booking's deposit details from the launching intent and lets the user pay the deposit by
 * account balance, Alipay or WeChat Pay. Tapping a row keeps one radio button checked, and
 * confirmPay turns that choice into payChannel. Balance payment opens a password dialog whose
 * buttons call back into onClick, which leads to confirmPayByWine; it sends the order id, the
 * channel and the password in one PayDeposit request. For the other two channels the server
 * replies with a prepaid order, and the channel code in that reply, not the local choice, decides
 * whether the Alipay SDK or a WeChat pay request is started.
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
 * pay earnest
 */
public class PayEarnestActivity extends Activity implements View.OnClickListener {
	/**
	 * Created once in init and reused by both payment paths.
	 */
	private OrderApi orderApi;
	/**
	 * Set to the newest instance in onCreate and cleared when that instance is destroyed.
	 */
	public static PayEarnestActivity instance = null;
	private ImageButton backBtn;
	private Button confirmPayBtn;
	/**
	 * Only onClick changes these: each row tap checks its own button and clears the other two.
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
	 * earnest money to pay
	 */
	private TextView earnest_tv;
	/**
	 * pay time
	 */
	private TextView earnestTime_tv;
	/**
	 * Both come from the intent extras in showOrderInfo; earnest is shown again, without the
	 * currency sign, in the password dialog.
	 */
	private String earnest, orderNo;
	/**
	 * Sent as OrderId in every payment request; stays null when the intent carried no extras.
	 */
	private String orderId;

	/**
	 * pay channel
	 * 0--ali pay;1--wechat pay;2--balance pay
	 */
	private int payChannel = -1;// default:none selected
	/**
	 * Both belong to the most recent password dialog and are set only by inputPassword, so they
	 * are null until balance payment has been chosen at least once.
	 */
	private EditText pwd;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list before its layout is set.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay_earnest);
		instance = this;
		// init looks views up by id, so it has to run after setContentView.
		init();
	}

	private void init() {
		ktvName_tv = (TextView) findViewById(R.id.earnest_ktv_name);
		orderNo_tv = (TextView) findViewById(R.id.earnest_order);
		earnest_tv = (TextView) findViewById(R.id.earnest_money);
		earnestTime_tv = (TextView) findViewById(R.id.earnest_order_time);

		backBtn = (ImageButton) findViewById(R.id.earnest_back_ibtn);
		confirmPayBtn = (Button) findViewById(R.id.confirm_pay);
		balancePay = (RadioButton) findViewById(R.id.select_balance);
		aliPay = (RadioButton) findViewById(R.id.select_alipay);
		wechatPay = (RadioButton) findViewById(R.id.select_wechatpay);
		balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
		alilLayout = (RelativeLayout) findViewById(R.id.ali_layout);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechat_layout);

		backBtn.setOnClickListener(this);
		confirmPayBtn.setOnClickListener(this);
		alilLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);

		orderApi = new OrderApi();
		// Runs last because it writes into the text views bound above.
		showOrderInfo();
	}

	@Override
	public void onClick(View v) {
		// The cancel_pay and confirm_pay_by_wine ids belong to the password dialog; its buttons
		// use this activity as their listener, so their clicks arrive here too.
		switch (v.getId()) {
		case R.id.ali_layout:
			// Checking one option and unchecking the other two means confirmPay sees at most one
			// checked button.
			balancePay.setChecked(false);
			aliPay.setChecked(true);
			wechatPay.setChecked(false);
			break;

		case R.id.wechat_layout:
			balancePay.setChecked(false);
			aliPay.setChecked(false);
			wechatPay.setChecked(true);
			break;

		case R.id.earnest_back_ibtn:
			this.finish();
			break;

		case R.id.balance_layout:
			balancePay.setChecked(true);
			aliPay.setChecked(false);
			wechatPay.setChecked(false);
			break;

		case R.id.confirm_pay:
			confirmPay();
			break;

		case R.id.cancel_pay:
			// Closes the password dialog without sending anything.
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
	 * show earnest order information
	 */
	private void showOrderInfo() {
		// Reads five string extras; if the intent or its extras are missing, nothing is shown and
		// orderId stays null.
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String ktvName = bundle.getString("ktvName");
				this.orderNo = bundle.getString("orderNo");
				this.earnest = bundle.getString("earnest");
				orderId = bundle.getString("orderId");
				String time = bundle.getString("time");
				ktvName_tv.setText(ktvName);
				orderNo_tv.setText(orderNo);
				earnest_tv.setText("￥" + earnest);
				// time is inserted as given and read as a number of minutes left to pay.
				earnestTime_tv.setText("请在" + time + "分钟内完成支付，否则订单将被取消！");
				// Stores the current order id and number through LoginSharedPreferences each time
				// the screen opens with extras.
				LoginSharedPreferences.getPreferences(this).setOrderId(orderId);
				LoginSharedPreferences.getPreferences(this).setOrderNo(orderNo);
			}
		}
	}

	/**
	 * pay earnest by WineP.
	 */
	private void confirmPayByWine() {
		// The input is trimmed, so a password made only of spaces counts as empty and no request
		// is sent.
		String payPwd = pwd.getText().toString().trim();
		if (null == payPwd || payPwd.length() <= 0) {
			MyTost.remind(this, "请输入支付密码。");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("OrderId", this.orderId);
		// payChannel is 2 here, because confirmPay set it just before opening the dialog.
		map.put("Channel", String.valueOf(payChannel));
		map.put("Password", payPwd);
		try {
			orderApi.PayDeposit(this, map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<String> feedBack = JsonAnalysis
									.fromJson(result);
							// Only the exact string "false" counts as failure; any other value is
							// handled as a completed payment.
							if (feedBack.getSuccess().equals("false")) {
								MyTost.remind(PayEarnestActivity.this,
										feedBack.getMessage());
							} else {
								Intent intent = new Intent(
										PayEarnestActivity.this,
										SuccessPayEarnestActivity.class);
								intent.putExtra("payChannel", "WineP");
								startActivity(intent);
								// The success screen is started first, then the dialog is closed
								// and this screen finished.
								dialog.dismiss();
								PayEarnestActivity.this.finish();
							}
						}

						@Override
						public void onError(VolleyError error) {
							// On a network or server error the dialog stays open, so the user can
							// try again.
							MyTost.show(PayEarnestActivity.this, "服务器或网络异常，请稍后重试...");
						}
					});
		} catch (Exception e) {
			// Catches only exceptions thrown while the request is being issued; they are sent to
			// analytics and the user sees no message.
			MobclickAgent.reportError(this,
					"Pay Earnest Activity:" + e.getMessage());
		}
	}

	private void confirmPay() {
		// Balance payment needs a password, so this branch only opens the dialog; the request is
		// sent later from confirmPayByWine.
		if (balancePay.isChecked()) {
			// 2--balance pay
			this.payChannel = 2;
			inputPassword();
		} else {
			// 0--ali pay;1--wechat pay;
			if (wechatPay.isChecked()) {
				payChannel = 1;
			}
			// Checked after WeChat, so Alipay would win if both were checked, although onClick
			// keeps them exclusive.
			if (aliPay.isChecked()) {
				payChannel = 0;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", this.orderId);
			map.put("Channel", String.valueOf(payChannel));
			try {
				// Same endpoint as the balance path but without a password; a successful reply
				// carries the prepaid order that the payment SDK needs.
				orderApi.PayDeposit(this, map,
						new HttpUtil.HttpRequestCallback<String>() {

							@Override
							public void onSuccess(String result) {
								FeedBack<PrepaidOrder> feedBack = JsonAnalysis
										.fromJson(result, PrepaidOrder.class);
								if (feedBack.getSuccess().equals("false")) {
									MyTost.show(PayEarnestActivity.this,
											feedBack.getMessage());
								} else {
									PrepaidOrder pOrder = feedBack.getResult();
									String serverChannel = pOrder.getChannel();
									// The channel code in the reply selects the SDK; a code other
									// than "AP" or "WP" leaves the screen as it is, with no
									// message.
									if (serverChannel.equals("AP")) {// AliPay
										AliPayUtils payUtils = new AliPayUtils(
												PayEarnestActivity.this);
										// Builds the Alipay order string from the server's
										// summary, detail, amount, order number and notify URL.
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
														// Status 9000 opens the success screen with channel
														// "AP" and closes this one; every other status only
														// shows a toast, and the user stays on this screen.
														if (TextUtils
																.equals(
																		resultStatus,
																		"9000")) {
															// 判断resultStatus为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
															Intent intent = new Intent(
																	PayEarnestActivity.this,
																	SuccessPayEarnestActivity.class);
															intent.putExtra(
																	"payChannel",
																	"AP");
															startActivity(intent);
															PayEarnestActivity.this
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
																		MyTost.remind(PayEarnestActivity.this, "支付结果确认中");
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
																			MyTost.remind(PayEarnestActivity.this, "您取消了支付");
																		}
																	});
																} else {
																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			MyTost.remind(PayEarnestActivity.this, "支付失败");
																		}
																	});
																}
															}
														}
													}
												});
									} else if (serverChannel.equals("WP")) {// Wechat
										WechatPayUtils wechatPayUtils = new WechatPayUtils(
												PayEarnestActivity.this);
										// Writes 1 into the shared static payCode before the
										// request is sent; PayOrderActivity writes 2 into the same
										// field, so the value left there marks the last WeChat
										// payment as a deposit.
										WXPayEntryActivity.payCode = 1;
										// This screen stays open after the WeChat request is sent.
										wechatPayUtils.genPayReq(pOrder
												.getWeixinPrepayId());
									}
								}

							}

							@Override
							public void onError(VolleyError error) {
								MyTost.show(PayEarnestActivity.this, "服务器或网络异常，请稍后重试...");
							}
						});
			} catch (Exception e) {
				MobclickAgent.reportError(this,
						"Pay Earnest Activity:" + e.getMessage());
			}
		}
	}

	/**
	 * input pay password
	 */
	private void inputPassword() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_input_password, null);
		// A new dialog is built on each balance confirmation, and the field keeps only the newest
		// one.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel_pay);
		TextView earnestMoney = (TextView) view.findViewById(R.id.pay_money);
		pwd = (EditText) view.findViewById(R.id.pay_password);
		Button confirmPay = (Button) view.findViewById(R.id.confirm_pay_by_wine);
		cancel.setOnClickListener(this);
		confirmPay.setOnClickListener(this);
		earnestMoney.setText(earnest);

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
		// Applies the changed position and size to the window before the dialog is shown.
		dialog.onWindowAttributesChanged(wl);
		// not cancelable
		dialog.setCancelable(false);
		// Because the dialog is not cancelable, it closes only through the cancel button or a
		// successful balance payment.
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
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it.
		if (instance == this)
			instance = null;
	}

}
