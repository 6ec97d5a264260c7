/*
 * Shows a list of certified KTV venues near the device, fed by a single location fix. init shows a
 * loading dialog, starts the location client and wires up the list. When MyLocationListener gets a
 * GPS or network fix, it saves the coordinates to preferences, fills the address label and calls
 * addDatas for page 1. Pull-to-refresh reloads page 1 and load-more appends the next page; both
 * read the coordinates back from preferences, and the shared index field tracks the last page
 * loaded. If the nearby query returns nothing, addAllDatas loads a page without coordinates
 * instead.
 */
package com.daltero.drunkktv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.NearFragmentAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvDatas;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.MyRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NearFragment extends Fragment {

	private View view;
	private NearFragmentAdapter adapter;
	private CustomListView listView;
	private BusinessApi businessApi;
	/**
	 * Last page shown. It is reset to 1 after every full reload, raised before each load-more
	 * request and lowered again when that request fails, so a failed page is asked for again next
	 * time.
	 */
	private int index = 1;

	private LocationClient mLocation;
	private MyLocationListener mMyLocationListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because init, which runs later from onActivityCreated, looks up the list
		// on it.
		view = inflater.inflate(R.layout.fragment_near, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		listView = (CustomListView) view.findViewById(R.id.near_listview);

		// The dialog is reached later through MyProgressDialog.loadingDialog; the reload callbacks
		// and the non-GPS, non-network branch of the location listener dismiss it.
		MyProgressDialog.createLoadingDialog(getActivity(), "").show();
		businessApi = new BusinessApi();
		// The fix arrives later through MyLocationListener, and that callback triggers the first
		// page load.
		searchNear();
		adapter = new NearFragmentAdapter(getActivity(),
				MyRequestQueue.getQueue(getActivity()));
		listView.setAdapter(adapter);

		setOnClick();

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// These strings are the ones MyLocationListener saved from its last fix, and
				// parseDouble needs them to hold a number.
				double latitude = Double.parseDouble(LoginSharedPreferences
						.getPreferences(getActivity()).getLatitude());
				double longitude = Double.parseDouble(LoginSharedPreferences
						.getPreferences(getActivity()).getLongitude());
				addDatas(latitude, longitude);
			}
		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more passes the stored strings into the request map as they are, without
				// parsing them.
				String latitude = LoginSharedPreferences
						.getPreferences(getActivity()).getLatitude();
				String longitude = LoginSharedPreferences
						.getPreferences(getActivity()).getLongitude();
				addMoreDatas(latitude, longitude);
			}
		});
	}

	private void searchNear() {
		// The client is kept in mLocation so that onStop can stop it and onStart can start it
		// again.
		mLocation = new LocationClient(MyApplication.getInstance());
		mMyLocationListener = new MyLocationListener();
		mLocation.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// With a scan span of 0 the client delivers one fix per start rather than periodic
		// updates.
		option.setScanSpan(0);
		option.setAddrType("all");
		mLocation.setLocOption(option);

		mLocation.start();
	}

	private void addDatas(double mLatitude, double mLongitude) {
		// When offline, the refresh ends quietly: the dialog and the refresh indicator close and
		// no request is sent.
		if (!Saber.isNetworkConnected(getActivity())) {

			MyProgressDialog.loadingDialog.dismiss();

			listView.onRefreshComplete();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The doubles become strings by concatenation, so 31.2 is sent as "31.2"; this path always
		// asks for page 1 with 20 items.
		map.put("Latitude", mLatitude + "");
		map.put("Longitude", mLongitude + "");
		map.put("PageSize", "20");
		map.put("PageIndex", 1 + "");
		map.put("IsCert", "true");

		try {
			businessApi.search(getActivity(), map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<KtvDatas> feedBack = JsonAnalysis
									.fromJson(result, KtvDatas.class);
							// The success flag is compared as text, so any value other than
							// "false" is handled as a success.
							if (feedBack.getSuccess().equals("false")) {
								MyTost.remind(getActivity(), "刷新失败");
								MyProgressDialog.loadingDialog.dismiss();
								listView.onRefreshComplete();
								return;
							} else {
								// A non-empty result replaces the list rather than appending to
								// it, and index goes back to 1 so the next load-more asks for page
								// 2.
								if (feedBack.getResult().getData().size() > 0) {
									adapter.clear();
									for (int i = 0; i < feedBack.getResult()
											.getData().size(); i++) {
										adapter.addData(feedBack.getResult().getData().get(i));
									}
									MyProgressDialog.loadingDialog.dismiss();
									listView.onRefreshComplete();
									index = 1;
								} else {
									// nothing nearby: fall back to the unfiltered list
									addAllDatas();
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyProgressDialog.loadingDialog.dismiss();
							listView.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Near Fragmnt:" + e.getMessage());
		}
	}

	/**
	 * Works like addDatas without the Latitude and Longitude keys; an empty result here closes the
	 * dialog and the indicator but leaves the current list as it was.
	 */
	private void addAllDatas() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageIndex", 1 + "");
		map.put("PageSize", 20 + "");
		map.put("IsCert", "true");

		try {
			businessApi.search(getActivity(), map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<KtvDatas> feedBack = JsonAnalysis
									.fromJson(result, KtvDatas.class);
							if (feedBack.getSuccess().equals("false")) {
								MyProgressDialog.loadingDialog.dismiss();
								MyTost.remind(getActivity(), "刷新失败");
								listView.onRefreshComplete();
								return;
							} else {
								if (feedBack.getResult().getData().size() > 0) {
									adapter.clear();
									for (int i = 0; i < feedBack.getResult()
											.getData().size(); i++) {
										adapter.addData(feedBack.getResult().getData().get(i));
									}
									MyProgressDialog.loadingDialog.dismiss();
									listView.onRefreshComplete();
									index = 1;
								} else {
									MyProgressDialog.loadingDialog.dismiss();
									listView.onRefreshComplete();
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							MyProgressDialog.loadingDialog.dismiss();
							listView.onRefreshComplete();
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Near Fragmnt:" + e.getMessage());
		}
	}

	private void addMoreDatas(String mLatitude, String mLongitude) {
		if (!Saber.isNetworkConnected(getActivity())) {
			MyTost.remind(getActivity(), "当前网络不可用");
			listView.onLoadMoreComplete();
			return;
		}
		// Raised before sending so the request asks for the next page; for example, after a
		// refresh index is 1, so this request asks for page 2.
		index++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("Latitude", mLatitude);
		map.put("Longitude", mLongitude);
		map.put("PageSize", 20 + "");
		map.put("PageIndex", index + "");
		map.put("IsCert", "true");

		try {
			businessApi.search(getActivity(), map,
					new HttpUtil.HttpRequestCallback<String>() {

						@Override
						public void onSuccess(String result) {
							FeedBack<KtvDatas> feedBack = JsonAnalysis
									.fromJson(result, KtvDatas.class);
							if (feedBack.getSuccess().equals("false")) {
								listView.onLoadMoreComplete();
								// Undoes the increment so the next load-more asks for the same
								// page again.
								index--;
								return;
							} else {
								// Results are appended to the list; an empty page adds nothing and
								// just ends load-more.
								for (int i = 0; i < feedBack.getResult()
										.getData().size(); i++) {
									adapter.addData(feedBack.getResult().getData().get(i));
								}
							}
							listView.onLoadMoreComplete();
						}

						@Override
						public void onError(VolleyError error) {
							listView.onLoadMoreComplete();
							index--;
						}
					});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Near Fragmnt:" + e.getMessage());
		}

	}

	private void setOnClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				KtvMessage ktvMessage = adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(),
						KtvInfoActivity.class);
				intent.putExtra("ktvMessage", ktvMessage);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listener is removed and the client stopped whenever the fragment stops, even if no
		// fix has come yet; onStart restarts it only while the list is still empty.
		mLocation.unRegisterLocationListener(mMyLocationListener);
		mLocation.stop();
	}

	/**
	 * Back on screen before the first fix came, asks for it again, so the list loads and the
	 * loading dialog closes.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mLocation != null && !mLocation.isStarted() && adapter.getCount() == 0) {
			mLocation.registerLocationListener(mMyLocationListener);
			mLocation.start();
		}
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					// Only GPS and network fixes are used; any other location type closes the
					// dialog without loading the list.
					if (location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
						double mLatitude = location.getLatitude();// 纬度
						double mLongitude = location.getLongitude();// 经度

						LoginSharedPreferences.getPreferences(getActivity())
								.setLatitude(mLatitude + "");
						LoginSharedPreferences.getPreferences(getActivity())
								.setLongitude(mLongitude + "");

						// Joins city, district and street. The label gets this full text when the
						// street is non-empty, and city plus district when the street is null; a
						// non-null empty street leaves the label unchanged.
						String address = location.getCity()
								+ location.getDistrict()
								+ location.getStreet();
						if (	location.getStreet() != null && location.getStreet().length() > 0) {
							SearchKtvActivity.showAddress.setText("当前：" + address);}
						else if(location.getStreet() == null)
							SearchKtvActivity.showAddress.setText("当前："+location.getCity()+location.getDistrict());
						else if(location.getCity() == null && location.getDistrict() == null && location.getStreet() == null)
							SearchKtvActivity.showAddress.setText("当前：");

						addDatas(mLatitude, mLongitude);
						// Stopping after the first usable fix keeps later callbacks from reloading
						// the list.
						mLocation.stop();
					} else {
						MyProgressDialog.loadingDialog.dismiss();
					}
				} catch (Exception e) {
					MobclickAgent.reportError(getActivity(), "Near Fragmnt:" + e.getMessage());
				}
			}
		}
	}
}
