/*
 * Shows the details of one KTV room order, loaded by the id passed in the launching intent. init
 * binds the views and starts showOrderInfo, which opens a loading dialog, requests the order,
 * fills the page and then chains ktvInfo to fetch the venue; that second request closes the
 * dialog. The two responses set orderInfo and ktvMessage, which the venue, deposit and payment
 * screens need before they open. A single onClick routes every tappable control by view id.
 * Returning from the single-point screen with result code 6 reloads the order.
 */
package com.daltero.drunkktv.businessactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.activity.InviteFriendActivity;
import com.daltero.drunkktv.adapter.OrderInfoAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.OrderDetails;
import com.daltero.drunkktv.bean.OrderInfo;
import com.daltero.drunkktv.bean.RoomInfoSku;
import com.daltero.drunkktv.bean.SinglePointDetail;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener of its own controls, so onClick tells them apart only by
 * view id.
 */
public class OrderInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Order fields are filled by showOrderInfo; ktvName_tv and ktvAddress_tv are filled later by
	 * ktvInfo from the venue response.
	 */
	private TextView message_tv, orderNo_tv, tOrderTime_tv, ktvName_tv, roomNo_tv, roomCost_tv,
			earnest_tv, minCost_tv, bookTime_tv, linkMan_tv, linkPhone_tv, consumeNumber_tv,
			arriveTime_tv, depositAmount_tv, pTimeEarnest_tv, totalMoney_tv, preferentialMoney_tv,
			needPayMoney_tv, payTime_tv, pointTotal, ktvAddress_tv;
	private LinearLayout ktvLayout, btnLayout2, detailsLayout;
	private RelativeLayout payLayout;
	private Button orderStatus, cancelOrder, payEarnest, payOrder, invite, singlePoint;
	private ImageButton backBtn, refreshBtn;
	private ListView detailList;
	private ScrollView scrollView;

	/**
	 * Created in init only when an order id is present, so it stays null when the activity is
	 * opened without one.
	 */
	private OrderInfoAdapter adapter;
	/**
	 * Null until ktvInfo succeeds; the venue, deposit and payment actions check it before opening
	 * their screens.
	 */
	private KtvMessage ktvMessage;
	/**
	 * Assigned on each successful order response and replaced on every reload.
	 */
	private OrderInfo orderInfo;

	/**
	 * Replaced by the intent extra, which can be null when the extra is absent, so later checks
	 * test for both null and empty.
	 */
	private String orderId = "";
	private OrderApi orderApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_order_info);
		init();
	}

	/**
	 * Binds every view, attaches this activity as listener to eight controls (the status button
	 * gets none), then starts loading if an order id was given.
	 */
	private void init() {
		message_tv = (TextView) findViewById(R.id.oinfo_bewrite);
		orderNo_tv = (TextView) findViewById(R.id.oinfo_order_no);
		tOrderTime_tv = (TextView) findViewById(R.id.oinfo_take_time);
		ktvName_tv = (TextView) findViewById(R.id.oinfo_ktv_name);
		roomNo_tv = (TextView) findViewById(R.id.oinfo_room_no);
		roomCost_tv = (TextView) findViewById(R.id.oinfo_room_cost);
		earnest_tv = (TextView) findViewById(R.id.oinfo_earnest);
		minCost_tv = (TextView) findViewById(R.id.oinfo_mincost);
		bookTime_tv = (TextView) findViewById(R.id.oinfo_book_time);
		linkMan_tv = (TextView) findViewById(R.id.oinfo_link_man);
		linkPhone_tv = (TextView) findViewById(R.id.oinfo_link_phone);
		consumeNumber_tv = (TextView) findViewById(R.id.oinfo_consume_number);
		arriveTime_tv = (TextView) findViewById(R.id.oinfo_arrive_time);
		depositAmount_tv = (TextView) findViewById(R.id.oinfo_pay_earnest);
		pTimeEarnest_tv = (TextView) findViewById(R.id.oinfo_time_pay_earnest);
		totalMoney_tv = (TextView) findViewById(R.id.oinfo_total_money);
		preferentialMoney_tv = (TextView) findViewById(R.id.oinfo_preferential_money);
		needPayMoney_tv = (TextView) findViewById(R.id.oinfo_need_pay_money);
		payTime_tv = (TextView) findViewById(R.id.oinfo_pay_time);
		pointTotal = (TextView) findViewById(R.id.oinfo_spoint_total);
		ktvAddress_tv = (TextView) findViewById(R.id.oinfo_ktv_address);
		ktvLayout = (LinearLayout) findViewById(R.id.oinfo_ktv_layout);
		btnLayout2 = (LinearLayout) findViewById(R.id.oinfo_button_layout2);
		detailsLayout = (LinearLayout) findViewById(R.id.oinfo_details_layout);
		payLayout = (RelativeLayout) findViewById(R.id.oinfo_pay_layout);
		backBtn = (ImageButton) findViewById(R.id.oinfo_back);
		refreshBtn = (ImageButton) findViewById(R.id.oinfo_refresh);
		orderStatus = (Button) findViewById(R.id.oinfo_order_status);
		cancelOrder = (Button) findViewById(R.id.oinfo_cancel);
		payEarnest = (Button) findViewById(R.id.oinfo_pay);
		payOrder = (Button) findViewById(R.id.oinfo_pay1);
		invite = (Button) findViewById(R.id.oinfo_invite);
		singlePoint = (Button) findViewById(R.id.oinfo_point);
		detailList = (ListView) findViewById(R.id.oinfo_spoint_details);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		backBtn.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		cancelOrder.setOnClickListener(this);
		payEarnest.setOnClickListener(this);
		singlePoint.setOnClickListener(this);
		ktvLayout.setOnClickListener(this);
		payOrder.setOnClickListener(this);
		invite.setOnClickListener(this);

		orderApi = new OrderApi();

		// Without a non-empty orderId nothing is requested and the page keeps its layout defaults.
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("orderId");
			if (orderId != null && orderId.length() > 0) {
				showOrderInfo();
				// The adapter is attached right after the request is started; the response handler
				// fills it when the order has single-point items.
				adapter = new OrderInfoAdapter(this);
				detailList.setAdapter(adapter);
				// Keeps the nested list from taking focus inside the scroll view.
				detailList.setFocusable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.oinfo_back:
			finish();
			break;
		case R.id.oinfo_refresh:
			showOrderInfo();
			break;
		case R.id.oinfo_ktv_layout:
			// Opens the venue screen only after ktvInfo has stored a venue.
			if (ktvMessage != null && ktvMessage.toString().length() > 0) {
				Intent ktvIntent = new Intent(this, KtvInfoActivity.class);
				ktvIntent.putExtra("ktvMessage", ktvMessage);
				startActivity(ktvIntent);
			}
			break;
		case R.id.oinfo_cancel:
			if (orderId != null && orderId.length() > 0)
				remindCancel();
			break;
		case R.id.oinfo_pay:
			if (orderId != null && orderId.length() > 0)
				payEarnest();
			break;
		case R.id.oinfo_pay1:
			// payment() checks for loaded data itself, so no orderId test is needed here.
			payment();
			break;
		case R.id.oinfo_invite:
			Intent inviteIntent = new Intent(this, InviteFriendActivity.class);
			inviteIntent.putExtra("inviteOrderId", orderId);
			startActivity(inviteIntent);
			break;
		// The single-point button is made visible only in status 4 by showOrderStatus, which runs
		// after orderInfo has been assigned.
		case R.id.oinfo_point:
			Intent intent = new Intent(this, SinglePointActivity.class);
			intent.putExtra("mOrderId", orderId);
			intent.putExtra("mBusinessId", orderInfo.getBusinessId());
			intent.putExtra("mRoomNo", orderInfo.getStock().getNo());
			// Request code 5 is matched in onActivityResult to reload the order when that screen
			// reports a change.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 6 from the single-point screen triggers a reload, so new items and
		// totals appear.
		if (requestCode == 5 && resultCode == 6) {
			showOrderInfo();
		}
	}

	/**
	 * Order times are sliced by position: characters 0–9 are the date, the character at index 10
	 * is skipped, 11–18 give hours, minutes and seconds, and 11–15 give hours and minutes only.
	 */
	private void showOrderInfo() {

		MyProgressDialog.createLoadingDialog(this, "").show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		try {
			orderApi.orderInfo(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDetails> feedBack = JsonAnalysis.fromJson(result,
							OrderDetails.class);
					// The success flag arrives as a string and is compared with "false"; on
					// failure the dialog is closed and the page left as it was.
					if (feedBack.getSuccess().equals("false")) {
						MyProgressDialog.loadingDialog.dismiss();
					} else {
						orderInfo = feedBack.getResult().getOrder();
						// The status must be a numeric string, or parseInt throws. Codes not
						// listed in showOrderStatus leave the status views as they were.
						showOrderStatus(Integer.parseInt(orderInfo.getStatus()));
						RoomInfoSku roomInfoSku = orderInfo.getStock();
						orderNo_tv.setText(orderInfo.getNo());
						tOrderTime_tv.setText(orderInfo.getPostTime().substring(0, 10) + " "
								+ orderInfo.getPostTime().substring(11, 19));
						roomNo_tv.setText(roomInfoSku.getNo());
						roomCost_tv.setText("￥" + roomInfoSku.getPrice());
						earnest_tv.setText("￥" + roomInfoSku.getAdvancePayment());
						minCost_tv.setText("￥" + roomInfoSku.getMinPurchase());
						String bookTime = roomInfoSku.getAtDatetime().substring(0, 10);
						bookTime_tv.setText(bookTime + " " + dayForWeek(bookTime));
						linkMan_tv.setText(orderInfo.getLinkMan());
						linkPhone_tv.setText(orderInfo.getLinkTel());
						// A person count of "0" leaves the field with its layout text.
						if (!orderInfo.getPersons().equals("0"))
							consumeNumber_tv.setText(orderInfo.getPersons());
						if (orderInfo.getArriveDate() != null)
							arriveTime_tv.setText(orderInfo.getArriveDate().substring(0, 10) + " "
									+ orderInfo.getArriveDate().substring(11, 16));
						List<SinglePointDetail> list = orderInfo.getDetails();
						double spointMoney = 0;
						// With no single-point items the details section and adapter are not
						// touched.
						if (list.size() > 0) {
							adapter.clear();
							detailsLayout.setVisibility(View.VISIBLE);
							for (int i = 0; i < list.size(); i++) {
								adapter.addData(list.get(i));
								// Subtotals are summed as doubles and the total is rounded to
								// cents, so it prints in Double form, e.g. "￥30.0".
								spointMoney += Double.parseDouble(list.get(i).getSubtotal());
							}
							// The list sits inside a scroll view, so its height is recomputed
							// after the rows are added to show all of them.
							setListViewHeightBasedOnChildren(detailList);
							pointTotal.setText("￥" + Math.round(spointMoney * 100) / 100.0);
						}
						depositAmount_tv.setText("￥" + orderInfo.getDepositAmount());
						// The deposit time comes from subscri: with status "0" its lastProcessed
						// is used, falling back to the order's post time when empty; any other
						// status leaves the field unchanged, and with no subscri the post time is
						// shown.
						if (feedBack.getResult().getSubscri() != null
								&& feedBack.getResult().getSubscri().toString().length() > 0) {
							String pTimeEarnest = feedBack.getResult().getSubscri()
									.getLastProcessed();
							if (feedBack.getResult().getSubscri().getStatus().equals("0")) {
								if (pTimeEarnest != null && pTimeEarnest.length() > 0)
									pTimeEarnest_tv.setText(pTimeEarnest.substring(0, 10) + " "
											+ pTimeEarnest.substring(11, 16));
								else
									pTimeEarnest_tv.setText(orderInfo.getPostTime().substring(0,
											10)
											+ " "
											+ orderInfo.getPostTime().substring(11, 16));
							}
						} else
							pTimeEarnest_tv.setText(orderInfo.getPostTime().substring(0, 10) + " "
									+ orderInfo.getPostTime().substring(11, 16));
						// Amounts are shown only for statuses "0" and "5" (done and awaiting
						// checkout); every other status shows "- -".
						if (!orderInfo.getStatus().equals("0")
								&& !orderInfo.getStatus().equals("5")) {
							totalMoney_tv.setText("- -");
							preferentialMoney_tv.setText("- -");
							needPayMoney_tv.setText("- -");
							payTime_tv.setText("- -");
						} else {
							totalMoney_tv.setText("￥" + orderInfo.getTotalAmount());
							preferentialMoney_tv.setText("￥" + orderInfo.getDiscountAmount());
							needPayMoney_tv.setText("￥" + orderInfo.getPayAmount());
							// The payment time is shown only when settle exists, has a non-empty
							// lastProcessed and status "0"; otherwise the field keeps its previous
							// text.
							if (feedBack.getResult().getSettle() != null
									&& feedBack.getResult().getSettle().toString().length() > 0) {
								String pTimeOrder = feedBack.getResult().getSettle()
										.getLastProcessed();
								if (pTimeOrder != null && pTimeOrder.length() > 0
										&& feedBack.getResult().getSettle().getStatus()
												.equals("0"))
									payTime_tv.setText(pTimeOrder.substring(0, 10) + " "
											+ pTimeOrder.substring(11, 16));
							}
						}
						// The loading dialog stays open until this second request finishes.
						ktvInfo(orderInfo.getBusinessId());
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyProgressDialog.loadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Order Info Activity:" + e.getMessage());
		}
	}

	/**
	 * Fetches the venue by business id; on success it scrolls the page back to the top, closes the
	 * dialog and fills the venue name and, when an address exists, province, city and address
	 * joined with no separator.
	 */
	private void ktvInfo(String businessId) {
		BusinessApi businessApi = new BusinessApi();

		try {
			businessApi.ktvInfo(this, businessId, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<KtvMessage> feedBack = JsonAnalysis.fromJson(result,
							KtvMessage.class);
					if (feedBack.getSuccess().equals("false")) {
						MyProgressDialog.loadingDialog.dismiss();
					} else {
						scrollView.scrollTo(0, 0);
						MyProgressDialog.loadingDialog.dismiss();
						ktvMessage = feedBack.getResult();
						ktvName_tv.setText(ktvMessage.getName());
						if (ktvMessage.getAddress() != null && ktvMessage.getAddress().length() > 0)
							ktvAddress_tv.setText(ktvMessage.getProvince() + ktvMessage.getCity()
									+ ktvMessage.getAddress());
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyProgressDialog.loadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Order Info Activity:" + e.getMessage());
		}
	}

	/**
	 * Each case only sets the views it lists and never resets the others, so after a reload that
	 * changes status, views shown by the earlier case stay as they were unless the new case
	 * changes them (status 3 shows invite, and status 5 does not hide it).
	 */
	private void showOrderStatus(int status) {
		switch (status) {
		case 1: // 待预付；-1已取消；-2支付逾期；0已完成；2待确认；3已确认；4消费中；5待结账。
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("待预付");
			// Builds the deposit deadline message from the minutes remaining in the payment window
			// counted from the post time.
			message_tv.setText("请在" + getMinutesLeft(orderInfo.getPostTime().substring(0, 10) + " "
					+ orderInfo.getPostTime().substring(11, 19)) + "分钟内支付定金，否则订单将自动取消！");
			cancelOrder.setVisibility(View.VISIBLE);
			payEarnest.setVisibility(View.VISIBLE);
			break;

		case 2:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("待确认");
			message_tv.setText("您的订单商家正在确认，请耐心等待。");
			payEarnest.setVisibility(View.GONE);
			cancelOrder.setVisibility(View.VISIBLE);
			break;
		case 3:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("已确认");
			message_tv.setText("您的订单已确认，请及时前往消费。");
			cancelOrder.setVisibility(View.VISIBLE);
			payEarnest.setVisibility(View.GONE);
			invite.setVisibility(View.VISIBLE);
			break;
		case 4:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("消费中");
			message_tv.setVisibility(View.GONE);
			btnLayout2.setVisibility(View.GONE);
			singlePoint.setVisibility(View.VISIBLE);
			invite.setVisibility(View.VISIBLE);
			break;
		case 5:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("待结账");
			message_tv.setVisibility(View.VISIBLE);
			message_tv.setText("您的订单已经结算，请您支付。");
			btnLayout2.setVisibility(View.GONE);
			singlePoint.setVisibility(View.GONE);
			payOrder.setVisibility(View.VISIBLE);
			break;
		case 0:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("已完成");
			message_tv.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			break;
		case -1:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("已取消");
			message_tv.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			break;
		case -2:
			orderStatus.setVisibility(View.VISIBLE);
			orderStatus.setText("支付逾期");
			message_tv.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			break;
		}
	}

	// 取消订单
	private void cancel() {
		// Sends the cancellation and shows the server's message as a toast; the page is not
		// reloaded, so the shown status changes only after a refresh, and a request error produces
		// no feedback.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderId", orderId);
			orderApi.cancelOrder(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					MyTost.remind(OrderInfoActivity.this, feedBack.getMessage());
				}

				@Override
				public void onError(VolleyError error) {

				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(OrderInfoActivity.this, "Order Info Activity:" + e.getMessage());
		}
	}

	// 进入支付定金界面
	private void payEarnest() {
		// Does nothing until the order and its KTV (set by the second request) have been loaded.
		if (orderInfo != null && orderInfo.toString().length() > 0 && ktvMessage != null) {
			// Passes the venue name, order number and id, the room's advance payment and the
			// remaining minutes (as a string) to the deposit screen.
			Intent intent = new Intent(OrderInfoActivity.this, PayEarnestActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ktvName", ktvMessage.getName());
			bundle.putString("orderNo", orderInfo.getNo());
			bundle.putString("orderId", orderInfo.getId());
			bundle.putString("earnest", orderInfo.getStock().getAdvancePayment());
			bundle.putString("time", "" + getMinutesLeft(orderInfo.getPostTime().substring(0, 10) + " "
					+ orderInfo.getPostTime().substring(11, 19)));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 支付订单
	private void payment() {
		// Does nothing until the order and its KTV have been loaded.
		if (orderInfo == null || ktvMessage == null)
			return;
		// Passes the venue name, order number and id and the amount due to the payment screen.
		Intent intent = new Intent(this, PayOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ktvName", ktvMessage.getName());
		bundle.putString("orderNo", orderInfo.getNo());
		bundle.putString("orderId", orderInfo.getId());
		bundle.putString("payAmount", orderInfo.getPayAmount());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Returns the whole minutes left in a 30-minute window (3600 / 2 seconds) from the given
	 * "yyyy-MM-dd HH:mm:ss" time, read in the device's default time zone. Example: 600 s elapsed
	 * gives (1800 − 600) / 60 = 20; 1790 s gives 10 / 60 = 0, which is raised to 1. Any result
	 * under 2, negatives included, becomes 1, and a parse failure also returns 1.
	 */
	private int getMinutesLeft(String time) {
		int minutes = 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date postTime = format.parse(time);
			long timeMillis = System.currentTimeMillis();
			minutes = (int) ((3600 / 2 - ((timeMillis - postTime.getTime()) / 1000)) / 60);
			if (minutes < 2)
				minutes = 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Math.abs(minutes);
	}

	@SuppressLint("SimpleDateFormat")
	public String dayForWeek(String pTime) {
		String[] weekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		Calendar c = Calendar.getInstance();

		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int w = c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDays[w - 1];
	}

	// 取消订单提醒
	private void remindCancel() {
		// Only the positive button calls cancel(); the negative button just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定取消订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 动态设置listview高度
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// Sums the measured height of every row plus the dividers between them. measure(0, 0)
		// passes UNSPECIFIED specs, so each row reports its natural height. Example: three
		// 60-pixel rows and a 2-pixel divider give 180 + 2 × 2 = 184.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * onResume and onPause report this screen's sessions to MobclickAgent as a matched pair.
	 */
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
