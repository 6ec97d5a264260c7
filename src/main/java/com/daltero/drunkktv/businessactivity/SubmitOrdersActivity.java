/*
 * Shows a room booking built from the KTV and room objects passed in the starting intent, lets the
 * user fill in contact details and an arrival time, and submits the order. showOrder fills the
 * screen at creation and fetches the contact name. submitOrder validates the form and then follows
 * the KTV's OrderMobileVerify parameter: it either sends an SMS code and hands the form to
 * ConfirmOrderActivity, or posts the order itself. After a successful post it stores the order id
 * and number in LoginSharedPreferences and opens a result or deposit-payment page chosen by the
 * returned status. The arrival time comes from a two-wheel hour and minute dialog whose listener
 * writes the shared arriveTime field.
 */
package com.daltero.drunkktv.businessactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvConfig;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.bean.RoomInfoSku;
import com.daltero.drunkktv.bean.SubmitOrder;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.wheelview.NumericWheelAdapter;
import com.daltero.drunkktv.wheelview.OnWheelScrollListener;
import com.daltero.drunkktv.wheelview.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @category 订单提交页面
 */
public class SubmitOrdersActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	private Button submit;
	private Button arriveDate;		//到店时间
	
	/**
	 * Contact name, contact phone and head count. The phone is prefilled with the stored user
	 * name, and the name comes from the member-info request.
	 */
	private EditText linkMan,linkTel,consuePeople;
	private TextView ktvName,ktvAddress,roomNo,bookTime,recommend,minCost,roomCost,earnest;
	
	/**
	 * Both are read from the intent extras "ktvMessages" and "roomInfoSku" in showOrder and stay
	 * null if those extras are missing. submitOrder and the post-submit pages read them.
	 */
	private KtvMessage ktvMessage;				//KTV信息
	private RoomInfoSku roomInfoSku;			//房间信息
	/**
	 * Recreated on every selectTime call. The dialog's cancel and confirm buttons route to
	 * onClick, which dismisses the latest instance.
	 */
	private Dialog timeDialog;
	private WheelView hour;
	private WheelView minutes;
	
	/**
	 * First ten characters of the room's at-datetime, expected as yyyy-MM-dd. dayForWeek parses
	 * it, and the booked-order message slices year, month and day from it.
	 */
	private String time;		//预订日期
	/**
	 * The last time picked on the wheels, as H:mm. It is set when a wheel finishes scrolling and on confirm.
	 */
	private String arriveTime;	//到店时间
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with the application singleton before the layout is set.
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_submit_orders);
		
		init();
	}

	private void init() {
		
		// Tapping the get_focus view hides the soft keyboard.
		findViewById(R.id.get_focus).setOnClickListener(this);
		
		ktvName = (TextView)findViewById(R.id.submit_ktv_name);				//KTV名称
		ktvAddress = (TextView)findViewById(R.id.submit_ktv_address);		//KTV地址
		roomNo = (TextView)findViewById(R.id.submit_room_no);				//房间号
		bookTime = (TextView)findViewById(R.id.submit_book_time);			//预订时间
		recommend = (TextView)findViewById(R.id.submit_people);				//推荐消费人数
		minCost = (TextView)findViewById(R.id.submit_mincost);				//最低消费
		roomCost = (TextView)findViewById(R.id.submit_room_cost);			//包房费
		earnest = (TextView)findViewById(R.id.submit_earnest);				//定金
		linkMan = (EditText)findViewById(R.id.submit_name);					//联系人姓名
		linkTel = (EditText)findViewById(R.id.submit_phone);				//联系人电话
		consuePeople = (EditText)findViewById(R.id.consume_number);			//消费人数
		arriveDate = (Button)findViewById(R.id.submit_arrive_time);			//到店时间
		backBtn = (ImageButton)findViewById(R.id.submit_back_ibtn);			//返回上一页
		submit = (Button)findViewById(R.id.submit);							//提交订单
		
		backBtn.setOnClickListener(this);
		arriveDate.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		// Runs after every view is bound, because showOrder writes into these views.
		showOrder();
		
	}

	/**
	 * @category Click event
	 * @param v
	 * @return void  
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_focus:
				
				Saber.hideKeyBoard(this, v);
				break;
			case R.id.submit_back_ibtn:
				
				finish();
				break;
			case R.id.submit_arrive_time:
				
				selectTime();
				break;
			case R.id.submit:
				
				submitOrder();
				break;
			case R.id.select_time_cancel:
				
				// Cancel closes the dialog without changing the button text, though arriveTime may
				// already hold a scrolled value.
				timeDialog.dismiss();
				break;
			case R.id.select_time_confirm:

				// Applies the time the wheels show, whether or not a wheel was moved.
				scrollListener.onScrollingFinished(hour);
				// The button text is what submitOrder later reads back as the arrival time.
				arriveDate.setText(arriveTime);
				timeDialog.dismiss();
				break;
		}
	}
	
	/**
	 * @category Display Order Information
	 * @param
	 * @return void  
	 */
	private void showOrder() {
		Intent intent = getIntent();
		if (intent != null) {
			// Any exception here, such as a failed cast or an at-datetime shorter than ten
			// characters, is reported to the analytics service and leaves the page partly filled.
			try {
				String people = intent.getStringExtra("people");			//推荐消费人数
				roomInfoSku = (RoomInfoSku) intent.getSerializableExtra("roomInfoSku");		//房间信息
				ktvMessage = (KtvMessage) intent.getSerializableExtra("ktvMessages");		//KTV信息
				
				// Both objects must be present with a non-empty toString before anything is shown.
				if (roomInfoSku!=null && roomInfoSku.toString().length()>0
						&& ktvMessage!=null && ktvMessage.toString().length()>0) {
					ktvName.setText(ktvMessage.getName());
					ktvAddress.setText(ktvMessage.getCity() + ktvMessage.getDistrict() + ktvMessage.getAddress());
					roomNo.setText(roomInfoSku.getNo());
					//预订日期
					time = roomInfoSku.getAtDatetime().substring(0, 10);
					// Shows the date followed by its weekday label, e.g. "yyyy-MM-dd 周三".
					bookTime.setText(time + " " + dayForWeek(time));
					if (people!=null && people.length()>0) {
						recommend.setText(people + "人");
					}
					minCost.setText("￥"+roomInfoSku.getMinPurchase());
					roomCost.setText("￥"+roomInfoSku.getPrice());
					earnest.setText("￥"+roomInfoSku.getAdvancePayment());
					linkTel.setText(LoginSharedPreferences.getPreferences(this).getUserName());
					//查询联系人名称
					MemberInfoApi infoApi = new MemberInfoApi();
					// The name arrives asynchronously. It is written only when the response's
					// success value is not "false" and the name is non-empty; errors leave the
					// field as it is.
					infoApi.memberInfo(this, new HttpUtil.HttpRequestCallback<String>() {
	
						public void onSuccess(String result) {
							FeedBack<MemberInfo> feedBack = JsonAnalysis.fromJson(result, MemberInfo.class);
							if (!feedBack.getSuccess().equals("false")) {
								String name = feedBack.getResult().getName();
								if (name!=null && name.length()>0) {
									linkMan.setText(name);
								}
							}
						}
	
						public void onError(VolleyError error) {
						}
					});
				}
			} catch (Exception e) {
				MobclickAgent.reportError(this, "Submit Orders Activity:"+e.getMessage());
			}
		}
	}
	
	/**
	 * @category Submit Order
	 * @param
	 * @return void  
	 */
	private void submitOrder() {
		// Expects showOrder to have set roomInfoSku and ktvMessage.
		String sku = roomInfoSku.getSku();
		String name = linkMan.getText().toString().trim();
		String phone = linkTel.getText().toString().trim();
		String people = consuePeople.getText().toString().trim();
		// This local shadows the arriveTime field. It holds the button text, which is empty until
		// a time is confirmed in the dialog.
		String arriveTime = arriveDate.getText().toString().trim();

		// Checks run in the order name, phone, then mobile format. Each failure shows one reminder
		// and stops there.
		if (name!=null && name.length()>0) {
			if (phone!=null && phone.length()>0) {			//联系人电话判断
				
				if (!Saber.isMobile(phone)) {
					
					MyTost.remind(this, "请输入正确的手机号码");
					
				} else {
					// A blank count, one that is not a whole number of up to 9 digits, or one below 1,
					// is sent as "0".
					if (people==null || people.length()<=0 || !people.matches("\\d{1,9}") || Integer.parseInt(people)<1) {
						// The nine-digit cap keeps parseInt within int range. "007" passes (7 ≥ 1)
						// and is sent as "007", while "abc" or "0" become "0".
						people = String.valueOf(0);
					}
					// With an empty sku nothing is sent and no message is shown.
					if (sku!=null && sku.length()>0) {
						try {
							if (arriveTime!=null && arriveTime.length()>0) {
								// A confirmed "20:30" becomes the room's yyyy-MM-dd followed by "
								// 20:30". An empty button leaves ArriveDate empty.
								arriveTime = roomInfoSku.getAtDatetime().substring(0, 10) + " " + arriveTime;
							}
							// The order path is picked by the OrderMobileVerify parameter. If no
							// parameter has that code, or its value is neither "true" nor "false",
							// no request is made.
							for (int i = 0; i < ktvMessage.getParameters().size(); i++) {
								KtvConfig ktvConfig = ktvMessage.getParameters().get(i);
								if (ktvConfig.getCode().equals("OrderMobileVerify")) {		//是否需要手机验证
									if (ktvConfig.getValue().equals("true")) {		//需要验证
										//获取验证码
										getVerifyCode(phone);
										Intent intent = new Intent(SubmitOrdersActivity.this, ConfirmOrderActivity.class);
										intent.putExtra("ktvName", ktvMessage.getName());
										intent.putExtra("roomInfoSku", roomInfoSku);
										intent.putExtra("name", name);
										intent.putExtra("phone", phone);
										intent.putExtra("people", people);
										intent.putExtra("arriveTime", arriveTime);
										startActivity(intent);
										finish();
										
									} else if (ktvConfig.getValue().equals("false")) {
										
										// The loading dialog stays up until one of the request
										// callbacks dismisses MyProgressDialog.loadingDialog.
										MyProgressDialog.createLoadingDialog(this, "正在提交，请稍后...").show();
										Map<String, String> map = new HashMap<String, String>();
										map.put("Sku", sku);
										map.put("RoomId", roomInfoSku.getRoomId());
										map.put("LinkMan", name);
										map.put("LinkTel", phone);
										map.put("Persons", people);
										// ArriveDate is the combined date-and-time string or
										// empty; Persons is the normalized count.
										map.put("ArriveDate", arriveTime);
										OrderApi api = new OrderApi();
										api.submit(this, map, new HttpUtil.HttpRequestCallback<String>() {
			
											public void onSuccess(String result) {
												FeedBack<SubmitOrder> feedBack = JsonAnalysis.fromJson(result, SubmitOrder.class);
												if (feedBack.getSuccess().equals("false")) {
													
													MyProgressDialog.loadingDialog.dismiss();
													MyTost.remind(SubmitOrdersActivity.this, feedBack.getMessage());
													
												} else {
													// The order id and number are stored before
													// navigating, so the later payment-result pages can
													// read them from preferences.
													LoginSharedPreferences.getPreferences(SubmitOrdersActivity.this).setOrderId(feedBack.getResult().getId());
													LoginSharedPreferences.getPreferences(SubmitOrdersActivity.this).setOrderNo(feedBack.getResult().getNo());
													
													MyProgressDialog.loadingDialog.dismiss();
													// Status "3" shows a booked message and "2" a
													// waiting-for-review message. Any other status opens
													// PayEarnestActivity with the returned deposit
													// amount.
													if (feedBack.getResult().getStatus().equals("3")) {
														
														Intent intent = new Intent(SubmitOrdersActivity.this, SuccessTakeOrderActivity.class);
														// From time "yyyy-MM-dd", substrings 0–4, 5–7 and
														// 8–10 give the year, month and day for the message.
														intent.putExtra("remindMsg", "　　订单提交成功，您已经成功预定 "+ktvMessage.getName()+" "
																+time.substring(0, 4)+"年"+time.substring(5, 7)+"月"+time.substring(8, 10)+"日 "
																+roomInfoSku.getNo()+"号包房，祝您消费愉快！");
														startActivity(intent);
														finish();
														
													} else if (feedBack.getResult().getStatus().equals("2")) {
														
														Intent intent = new Intent(SubmitOrdersActivity.this, SuccessTakeOrderActivity.class);
														intent.putExtra("remindMsg", "　　订单提交成功，您的预订还需等待商家审核，我们已经通知商家尽快审核，请耐心等待。");
														startActivity(intent);
														finish();
														
													} else {
														
														Intent intent =new Intent(SubmitOrdersActivity.this, PayEarnestActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString("ktvName", ktvMessage.getName());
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
			
											// A network or server failure closes the loading
											// dialog and keeps the user on this page with the form
											// intact.
											public void onError(VolleyError error) {
												MyProgressDialog.loadingDialog.dismiss();
												MyTost.show(SubmitOrdersActivity.this, "服务器或网络异常，请稍后重试...");
											}
										});
									}
								}
							}
						} catch (Exception e) {
							MobclickAgent.reportError(this, "Submit Orders Activity:"+e.getMessage());
						}
					}
				}
			} else {
				MyTost.remind(this, "请输入联系人电话");
			}
		} else {
			MyTost.remind(this, "请输入联系人姓名");
		}
	}
	
	/**
	 * @category 发送短信验证码
	 * @param
	 * @return void  
	 */
	private void getVerifyCode(String phone) {
		BusinessApi api = new BusinessApi();
		try {
			// Success shows the server's message and failure shows a network message. Exceptions
			// thrown by the call itself are reported to analytics.
			api.verifyCode(this, phone, new HttpUtil.HttpRequestCallback<String>() {
	
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					MyTost.remind(SubmitOrdersActivity.this, feedBack.getMessage());
				}

				public void onError(VolleyError error) {
					MyTost.show(SubmitOrdersActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Submit Orders Activity:"+e.getMessage());
		}
	}
	
	/**
	 * @category Select Arrive Date
	 * @param
	 * @return void  
	 */
	private void selectTime() {
		
		// Inflated fresh on each call, so the wheels always start from the positions set below.
		View view = getLayoutInflater().inflate(R.layout.dialog_select_time, null);
		timeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		timeDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = timeDialog.getWindow();
		
		Button cancelDate = (Button) view.findViewById(R.id.select_time_cancel);
		Button confirmDate = (Button) view.findViewById(R.id.select_time_confirm);
		cancelDate.setOnClickListener(this);
		confirmDate.setOnClickListener(this);
		
		hour = (WheelView) view.findViewById(R.id.hour);
		// Hours 0–23 and minutes 0–59 wrap around because both wheels are cyclic, and both share
		// scrollListener.
		hour.setAdapter(new NumericWheelAdapter(0, 23));		//设置小时格式
		hour.setLabel("时");
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);
		
		minutes = (WheelView) view.findViewById(R.id.minute);
		minutes.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));		//设置分钟格式
		minutes.setLabel("分");
		minutes.setCyclic(true);
		minutes.addScrollingListener(scrollListener);
		
		// Default selection is 12:30.
		hour.setCurrentItem(12);
		minutes.setCurrentItem(30);
		
		window.setWindowAnimations(R.style.updating_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The dialog fills the width with a y offset of -150. It cannot be cancelled with back,
		// only through its two buttons.
		wl.y = -150;
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		timeDialog.onWindowAttributesChanged(wl);
		timeDialog.setCancelable(false);
		timeDialog.show();
	}
	
	/**
	 * Shared by both wheels. Whichever one stops, it reads both current items and rebuilds
	 * arriveTime.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The hour is unpadded and minutes are zero-padded, so items 9 and 5 give "9:05".
			arriveTime = hour.getCurrentItem() + ":"
					+ (minutes.getCurrentItem()<10 ? "0"+minutes.getCurrentItem(): minutes.getCurrentItem());
		}
	};
	
	/**
	 * @category Get Day of Week
	 * @param	yyyy-MM-dd
	 * @return	某一天为星期几
	 */
	@SuppressLint("SimpleDateFormat")
	public String dayForWeek(String date) {
		// Ordered Monday first, so the index is the weekday number minus one.
		String[] strings = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, the trace is printed and the calendar keeps the current date.
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar numbers Sunday as 1 through Saturday as 7. Sunday is remapped to 7 and the
		// others shifted down, so Monday (2) gives index 0 "周一" and Sunday (1) gives index 6 "周日".
		int week = c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : (c.get(Calendar.DAY_OF_WEEK) - 1);
		return strings[week-1];
	}
	
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
