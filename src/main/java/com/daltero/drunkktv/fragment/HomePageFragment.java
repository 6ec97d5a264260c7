/*
 * Runs the app's home screen. It shows an auto-scrolling image banner, shortcuts to other screens,
 * the user's wine counts, the nearest KTV and one of the user's orders. onActivityCreated binds
 * the views and click listeners and starts the banner. Each onResume sends three separate network
 * requests whose callbacks fill the views. Two fields carry results from those callbacks to
 * onClick: ktvMessage enables the call button and mOrderId enables opening the order details.
 * Exceptions thrown while sending a request go to MobclickAgent, while the empty onError callbacks
 * leave the views as they were.
 */
package com.daltero.drunkktv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.activity.HomePageActivity;
import com.daltero.drunkktv.adapter.ImagePagerAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.apis.WineApi;
import com.daltero.drunkktv.bannerview.CircleFlowIndicator;
import com.daltero.drunkktv.bannerview.ViewFlow;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvDatas;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.MyWine;
import com.daltero.drunkktv.bean.OrderDatas;
import com.daltero.drunkktv.bean.OrderInfo;
import com.daltero.drunkktv.businessactivity.BuyWineActivity;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvActivity;
import com.daltero.drunkktv.businessactivity.WineLibraryActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One listener serves every clickable view, and onClick picks the action by the clicked view's id.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageButton qrCodeBtn, reservateRoomBtn, callBtn;
	private LinearLayout wineLibraryLayout, buyWineLayout, searchLayout,
			gameLayout, spointLayout, noOrderLayout;
	private RelativeLayout haveOrderLayout;
	private TextView cupNumber, beerNumber, redNumber, importedNumber, ktvName,
			ktvAddress, ktvPhone, orderKtvName, orderNo, roomNo, ktvMobile;
	private Button consumStatus;
	/**
	 * Stays null until getKtv gets a successful response with at least one KTV, and onClick checks
	 * it before dialing.
	 */
	private KtvMessage ktvMessage;
	/**
	 * An empty string means there is no order to open; getOrder sets the chosen order's id, or
	 * resets this to "" when the user has no orders.
	 */
	private String mOrderId = "";
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because onActivityCreated looks up all child views from it
		// later; attachToRoot is false because the fragment's container adds the view itself.
		view = inflater
				.inflate(R.layout.fragment_home_page, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every id below must exist in fragment_home_page, otherwise the setOnClickListener calls
		// further down throw a NullPointerException.
		qrCodeBtn = (ImageButton) view.findViewById(R.id.qr_code_btn);
		reservateRoomBtn = (ImageButton) view
				.findViewById(R.id.home_reservate_room);
		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		buyWineLayout = (LinearLayout) view.findViewById(R.id.buy_wine_layout);
		wineLibraryLayout = (LinearLayout) view
				.findViewById(R.id.wine_library_layout);
		gameLayout = (LinearLayout) view.findViewById(R.id.game_layout);
		spointLayout = (LinearLayout) view
				.findViewById(R.id.single_point_layout);

		noOrderLayout = (LinearLayout) view.findViewById(R.id.home_no_order);
		haveOrderLayout = (RelativeLayout) view
				.findViewById(R.id.home_have_order);
		cupNumber = (TextView) view.findViewById(R.id.home_cup_number);
		beerNumber = (TextView) view.findViewById(R.id.home_beer_number);
		redNumber = (TextView) view.findViewById(R.id.home_red_number);
		importedNumber = (TextView) view.findViewById(R.id.home_imported_number);
		ktvName = (TextView) view.findViewById(R.id.home_ktv_name);
		ktvAddress = (TextView) view.findViewById(R.id.home_ktv_address);
		ktvPhone = (TextView) view.findViewById(R.id.home_ktv_phone);

		orderKtvName = (TextView) view.findViewById(R.id.home_ktv_name1);
		orderNo = (TextView) view.findViewById(R.id.home_ktv_orderno);
		roomNo = (TextView) view.findViewById(R.id.home_ktv_roomno);
		ktvMobile = (TextView) view.findViewById(R.id.home_ktv_mobile);
		consumStatus = (Button) view.findViewById(R.id.home_consum_status);
		callBtn = (ImageButton) view.findViewById(R.id.home_call);
		mViewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic);

		qrCodeBtn.setOnClickListener(this);
		reservateRoomBtn.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		buyWineLayout.setOnClickListener(this);
		wineLibraryLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		spointLayout.setOnClickListener(this);
		callBtn.setOnClickListener(this);

		// Only the size of the static image list is used here; the adapter is built from the
		// activity alone.
		initBanner(ImagePagerAdapter.imageList);
	}

	// 初始化Banner

	private void initBanner(List<Integer> imageUrlList) {

		// The adapter loops without end, so the banner can keep scrolling in either direction.
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity())
				.setInfiniteLoop(true));
		// The side buffer equals the number of images, so a list of 5 images gives a buffer of 5.
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		// The start position is a large multiple of the image count, so 4 images start at position
		// 4000, well away from either end of the loop.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	@Override
	public void onResume() {
		// All three lookups run on every resume, so counts and order state refresh after the user
		// returns from another screen; nothing here orders their callbacks relative to each other.
		showWine();
		getKtv();
		getOrder();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wine_library_layout:
			startActivity(new Intent(getActivity(), WineLibraryActivity.class));
			break;
		case R.id.buy_wine_layout:
			startActivity(new Intent(getActivity(), BuyWineActivity.class));
			break;
		case R.id.search_layout:
			startActivity(new Intent(getActivity(), SearchKtvActivity.class));
			break;
		case R.id.home_call:
			// Dials only after getKtv has stored a KTV with a non-empty service phone; ACTION_CALL
			// places the call directly, which Android allows only with the CALL_PHONE permission.
			if (ktvMessage != null && ktvMessage.toString().length() > 0
					&& ktvMessage.getServiceTel() != null
					&& ktvMessage.getServiceTel().length() > 0) {
				startActivity(new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + ktvMessage.getServiceTel())));
			}
			break;
		// The cast requires the host activity to be HomePageActivity, whose pager is switched to
		// page index 2.
		case R.id.game_layout:
			((HomePageActivity) getActivity()).viewPager.setCurrentItem(2);
			break;
		case R.id.single_point_layout:
			// Opens order details only once getOrder has picked an order, passing its id as the
			// "orderId" extra.
			if (mOrderId != null && mOrderId.length() > 0) {
				Intent orderInfoIntent = new Intent(getActivity(),
						OrderInfoActivity.class);
				orderInfoIntent.putExtra("orderId", mOrderId);
				startActivity(orderInfoIntent);
			}
			break;
		case R.id.home_reservate_room:// 预约包房
			startActivity(new Intent(getActivity(), SearchKtvActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示酒量
	 */
	private void showWine() {
		// When offline, a toast is shown and no request is sent, so the four counters keep their
		// previous text.
		if (!Saber.isNetworkConnected(getActivity())) {
			MyTost.remind(getActivity(), "当前网络不可用");
		} else {
			WineApi wineApi = new WineApi();
			try {
				wineApi.balance(getActivity(),
						new HttpUtil.HttpRequestCallback<String>() {

							@Override
							public void onSuccess(String result) {
								FeedBackList<MyWine> feedBackList = JsonAnalysis
										.fromJsonList(result, MyWine.class);
								if (!feedBackList.getSuccess()
										.equals("false")) {
									List<MyWine> wines = feedBackList
											.getResult();
									// Each wine is matched by its exact price string to one of
									// four counters. For example, a MyWine whose wine price is
									// "690.00" and amount is "2" sets redNumber to "2". Any other
									// price is ignored, and a counter with no matching wine keeps
									// its old text.
									for (int i = 0; i < wines.size(); i++) {
										String price = wines.get(i).getWine()
												.getPrice();
										String amount = wines.get(i)
												.getAmount();
										if (price.equals("30.00")) {
											beerNumber.setText(amount);
										} else if (price.equals("690.00")) {
											redNumber.setText(amount);
										} else if (price.equals("1380.00")) {
											importedNumber.setText(amount);
										} else if (price.equals("10.00")) {
											cupNumber.setText(amount);
										}
									}
								}
							}

							@Override
							public void onError(VolleyError error) {

							}
						});
			} catch (Exception e) {
				MobclickAgent.reportError(getActivity(), "HomePage Fragment:"
						+ e.getMessage());
			}
		}
	}

	/**
	 * 根据用户定位获取距离最近的KTV地址
	 */
	private void getKtv() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			String latitude = LoginSharedPreferences.getPreferences(
					getActivity()).getLatitude();
			String longitude = LoginSharedPreferences.getPreferences(
					getActivity()).getLongitude();
			// The coordinates are sent only when both are non-empty; otherwise the search goes out
			// without a location.
			if (latitude != null && latitude.length() > 0 && longitude != null
					&& longitude.length() > 0) {
				map.put("Latitude", latitude);
				map.put("Longitude", longitude);
			}
			// A page size of 1 on page 1 asks for a single result, and only that first entry is
			// used below.
			map.put("PageSize", "1");
			map.put("PageIndex", "1");

			BusinessApi businessApi = new BusinessApi();
			businessApi.search(getActivity(), map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<KtvDatas> feedBack = JsonAnalysis
									.fromJson(result, KtvDatas.class);
							if (!feedBack.getSuccess().equals(
									"false")
									&& feedBack.getResult().getData().size() > 0) {
								// Stored in the field so that onClick can dial this KTV's service
								// phone later.
								ktvMessage = feedBack.getResult().getData()
										.get(0);
								ktvName.setText(ktvMessage.getName());
								// The address is filled only when a district is present, and it is
								// written as city followed by district with no separator.
								if (ktvMessage.getDistrict() != null
										&& ktvMessage.getDistrict().length() > 0) {
									ktvAddress.setText(ktvMessage.getCity()
											+ ktvMessage.getDistrict());
								}
								// The call button is made visible only when a phone number exists;
								// nothing in this class hides it again.
								if (ktvMessage.getServiceTel() != null
										&& ktvMessage.getServiceTel().length() > 0) {
									callBtn.setVisibility(View.VISIBLE);
									ktvPhone.setText("电话："
											+ ktvMessage.getServiceTel());
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "HomePage Fragment:"
					+ e.getMessage());
		}
	}

	/**
	 * 获取已参与Ktv的状态
	 */
	private void getOrder() {
		// Only the first page of 20 orders is examined, so orders beyond the twentieth never
		// influence the choice.
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");
		OrderApi orderApi = new OrderApi();
		try {
			orderApi.allOrders(getActivity(), map,
					new HttpUtil.HttpRequestCallback<String>() {
						@Override
						public void onSuccess(String result) {
							FeedBack<OrderDatas> feedBack = JsonAnalysis
									.fromJson(result, OrderDatas.class);
							if (!feedBack.getSuccess().equals(
									"false")) {

								List<OrderInfo> orderInfos = feedBack
										.getResult().getData();
								// With at least one order, the order panel replaces the
								// empty-state layout before an order is chosen.
								if (orderInfos.size() > 0) {

									noOrderLayout.setVisibility(View.GONE);
									haveOrderLayout
											.setVisibility(View.VISIBLE);

									// One order is chosen by status priority: "4", then "5", "1",
									// "3" and "2". The first match fills the order number, room
									// number and status label, loads that KTV's details and
									// returns, which skips the later scans. For example, with
									// statuses ["3", "1", "3"] there is no "4" or "5", so index 1
									// is chosen with the label 待预付.
									for (int i = 0; i < orderInfos.size(); i++) {
										if (orderInfos.get(i).getStatus()
												.equals("4")) {
											orderNo.setText("订单号："
													+ orderInfos.get(i).getNo());
											roomNo.setText("包房号："
													+ orderInfos.get(i)
															.getStock()
															.getNo());
											consumStatus
													.setVisibility(View.VISIBLE);
											consumStatus.setText("消费中");
											// Fetches the KTV name and phone asynchronously into
											// orderKtvName and ktvMobile, so those fields fill in
											// after the order number and room number.
											getKtvInfo(feedBack.getResult()
													.getData().get(i)
													.getBusinessId(), orderKtvName,
													ktvMobile);
											mOrderId = orderInfos.get(i)
													.getId();
											return;
										}
									}
									for (int i = 0; i < orderInfos.size(); i++) {
										if (orderInfos.get(i).getStatus()
												.equals("5")) {
											orderNo.setText("订单号："
													+ orderInfos.get(i).getNo());
											roomNo.setText("包房号："
													+ orderInfos.get(i)
															.getStock()
															.getNo());
											consumStatus
													.setVisibility(View.VISIBLE);
											consumStatus.setText("待结账");
											getKtvInfo(feedBack.getResult()
													.getData().get(i)
													.getBusinessId(), orderKtvName,
													ktvMobile);
											mOrderId = orderInfos.get(i)
													.getId();
											return;
										}
									}
									for (int i = 0; i < orderInfos.size(); i++) {
										if (orderInfos.get(i).getStatus()
												.equals("1")) {
											orderNo.setText("订单号："
													+ orderInfos.get(i).getNo());
											roomNo.setText("包房号："
													+ orderInfos.get(i)
															.getStock()
															.getNo());
											consumStatus
													.setVisibility(View.VISIBLE);
											consumStatus.setText("待预付");
											getKtvInfo(feedBack.getResult()
													.getData().get(i)
													.getBusinessId(), orderKtvName,
													ktvMobile);
											mOrderId = orderInfos.get(i)
													.getId();
											return;
										}
									}
									// Unlike the other scans, this one runs from the end of the
									// list, so the last order with status "3" wins. With ["3",
									// "2", "3"], index 2 is chosen.
									for (int i = orderInfos.size() - 1; i >= 0; i--) {
										if (orderInfos.get(i).getStatus()
												.equals("3")) {
											orderNo.setText("订单号："
													+ orderInfos.get(i).getNo());
											roomNo.setText("包房号："
													+ orderInfos.get(i)
															.getStock()
															.getNo());
											consumStatus
													.setVisibility(View.VISIBLE);
											consumStatus.setText("待消费");
											getKtvInfo(feedBack.getResult()
													.getData().get(i)
													.getBusinessId(), orderKtvName,
													ktvMobile);
											mOrderId = orderInfos.get(i)
													.getId();
											return;
										}
									}
									for (int i = 0; i < orderInfos.size(); i++) {
										if (orderInfos.get(i).getStatus()
												.equals("2")) {
											orderNo.setText("订单号："
													+ orderInfos.get(i).getNo());
											roomNo.setText("包房号："
													+ orderInfos.get(i)
															.getStock()
															.getNo());
											consumStatus
													.setVisibility(View.VISIBLE);
											consumStatus.setText("待确认");
											getKtvInfo(feedBack.getResult()
													.getData().get(i)
													.getBusinessId(), orderKtvName,
													ktvMobile);
											mOrderId = orderInfos.get(i)
													.getId();
											return;
										}
									}
									// If no order has any of the five statuses, the first order is
									// shown and the status button is hidden.
									consumStatus.setVisibility(View.GONE);
									orderNo.setText("订单号："
											+ orderInfos.get(0).getNo());
									roomNo.setText("包房号："
											+ orderInfos.get(0).getStock()
													.getNo());
									getKtvInfo(feedBack.getResult().getData()
											.get(0).getBusinessId(), orderKtvName,
											ktvMobile);
									mOrderId = orderInfos.get(0).getId();
								} else {
									noOrderLayout.setVisibility(View.VISIBLE);
									// No orders: only the empty-state layout is shown, and the
									// single-point button has no order to open.
									haveOrderLayout.setVisibility(View.GONE);
									mOrderId = "";
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "HomePage Fragment:"
					+ e.getMessage());
		}
	}

	/**
	 * 获取ktv联系方式
	 * 
	 * @param businessId
	 */
	private void getKtvInfo(String businessId, final TextView name,
			final TextView mobile) {
		// Looks up one KTV by business id and writes its name and phone into the two TextViews the
		// caller passes in; getOrder passes orderKtvName and ktvMobile.
		BusinessApi businessApi = new BusinessApi();

		try {
			businessApi.ktvInfo(getActivity(), businessId,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<KtvMessage> feedBack = JsonAnalysis
									.fromJson(result, KtvMessage.class);
							if (!feedBack.getSuccess().equals(
									"false")) {
								// The name is always overwritten on success, but the phone view is
								// updated only when a service phone is present, so it can keep the
								// text from an earlier order.
								name.setText(feedBack.getResult().getName());
								if (feedBack.getResult().getServiceTel() != null
										&& feedBack.getResult().getServiceTel()
												.length() > 0) {
									mobile.setText("电话："
											+ feedBack.getResult()
													.getServiceTel());
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "HomePage Fragment:"
					+ e.getMessage());
		}
	}
}
