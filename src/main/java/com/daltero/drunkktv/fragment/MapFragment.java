/*
 * Shows a Baidu map centred on the user and marks nearby KTV stores returned by a search request.
 * init sets up a one-shot location client. Each fix stores the coordinates in preferences, updates
 * the my-location layer, and animates the camera on the first fix. It then calls getDatas to fetch
 * stores and draw markers. A marker tap opens an info window whose button starts KtvInfoActivity.
 * The lifecycle methods pass pause, resume and destroy on to the MapView and stop the location
 * client.
 */
package com.daltero.drunkktv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvDatas;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends Fragment{

	private View view;
	/**百度地图**/
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Replaced by the server's list on each successful search; marker extras carry their own copy
	 * of each store, so clicks do not read this list.
	 */
	private List<KtvMessage> list;

	// 定位相关
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Reset to true in init, so the first fix after each init recentres the camera.
	 */
	private volatile boolean isFristLocation = true;
	/**
	 * NORMAL mode shows the location icon without moving the camera to follow it.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_map, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// 初始化控件
		mapView = (MapView)view.findViewById(R.id.map_view);
		baiduMap = mapView.getMap();

		// Built on the application context rather than the activity.
		mLocationClient = new LocationClient(MyApplication.getInstance());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests bd09ll coordinates, the Baidu lat/lng system used by LatLng on this map.
		option.setCoorType("bd09ll");
		// 防止连续定位
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		isFristLocation = true;
		baiduMap.setMyLocationEnabled(true);
		// Guards against calling start on a client that is already running.
		if (!mLocationClient.isStarted())
			mLocationClient.start();
	}

	/**
	 * 获取附近Ktv店信息
	 */
	private void getDatas(double mLatitude, double mLongitude){
		// With no network only a reminder is shown and no request is sent.
		if (!Saber.isNetworkConnected(getActivity())) {
			MyTost.remind(getActivity(), "当前网络不可用");
		} else {
			try {
				list = new ArrayList<KtvMessage>();
				BusinessApi businessApi = new BusinessApi();
				Map<String, String> map = new HashMap<String, String>();

				// Coordinates are sent as decimal strings, for example 31.23 becomes "31.23".
				map.put("Latitude", mLatitude+"");
				map.put("Longitude", mLongitude+"");
				// The search also sends IsCert as the string "true".
				map.put("IsCert", "true");
				businessApi.search(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						FeedBack<KtvDatas> feedBack = JsonAnalysis.fromJson(result, KtvDatas.class);

						if(!feedBack.getSuccess().equals("false")){
							list = feedBack.getResult().getData();

							// An empty result leaves the existing markers and the click listener
							// unchanged.
							if(list.size() > 0){
								// 清除所有的Overlay
								baiduMap.clear();

								// One icon descriptor is shared by every marker in this pass.
								BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

								for(int i = 0; i < list.size(); i++){
									KtvMessage ktvMessage = list.get(i);

									// Stores with no longitude get no marker; only longitude is
									// checked before both values are parsed.
									if(ktvMessage.getLongitude() != null && ktvMessage.getLongitude().length() > 0){
										LatLng latLng = new LatLng(Double.parseDouble(ktvMessage.getLatitude()), Double.parseDouble(ktvMessage.getLongitude()));
										OverlayOptions overlayOptions = new MarkerOptions().icon(mMarker).position(latLng);
										Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
										// The title holds the store's index in the list as a
										// string, for example "0" for the first store.
										marker.setTitle(i+"");

										Bundle bundle = new Bundle();
										bundle.putSerializable("ktvMessage", ktvMessage);
										// The store travels with its marker in a Bundle, so the
										// click handler does not depend on list indexes.
										marker.setExtraInfo(bundle);
									}
								}

								// 处理标记点击事件
								baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
									@Override
									public boolean onMarkerClick(Marker marker) {
										// Reads back the KtvMessage stored under "ktvMessage" when
										// the marker was created.
										final KtvMessage ktvMessage = (KtvMessage) marker.getExtraInfo().get("ktvMessage");

										// The button is built on the application context and acts
										// as the whole info-window view.
										Button btn = new Button(MyApplication.getInstance());
										btn.setBackgroundResource(R.drawable.location_tips);
										LatLng ll = new LatLng(Double.parseDouble(ktvMessage.getLatitude()), Double.parseDouble(ktvMessage.getLongitude()));
										btn.setText(" " + ktvMessage.getName() + " ");
										btn.setTextColor(getResources().getColor(R.color.app_text_gray_deep));
										btn.setTextSize(15);

										// The window sits at the store's point, shifted -50 on the
										// y axis.
										InfoWindow mInfoWindow = new InfoWindow(btn, ll, -50);
										baiduMap.showInfoWindow(mInfoWindow);

										// Clicking the window's button opens the store's detail
										// page with the same KtvMessage.
										btn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getActivity(), KtvInfoActivity.class);
												intent.putExtra("ktvMessage", ktvMessage);
												startActivity(intent);
											}
										});
										// Returning true marks the marker click as handled.
										return true;
									}
								});
							}
						}
					}

					@Override
					public void onError(VolleyError volleyError) {
						MyTost.show(getActivity(), "服务器或网络异常，请稍后重试...");
					}
				});
			} catch (Exception e) {
				MobclickAgent.reportError(getActivity(), "Map Fragment:" + e.getMessage());
			}
		}
	}

	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {
		/**
		 * Runs for each fix. Inside a try, it stores and displays the location and fetches nearby
		 * stores; afterwards, whether or not that failed, it stops the client so only one fix is
		 * handled.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// map view 销毁后不再处理新接收的位置，位置为空也不处理
				if (location == null || mapView == null)
					return;

				// The coordinates are saved as strings in the preferences, which other screens can
				// read.
				LoginSharedPreferences.getPreferences(getActivity()).setLatitude(location.getLatitude()+"");
				LoginSharedPreferences.getPreferences(getActivity()).setLongitude(location.getLongitude()+"");

				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);

				//地图上标识定位图标
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
				// true turns on the direction display, and the custom icon replaces the default
				// my-location marker.
				MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
				baiduMap.setMyLocationConfigeration(config);

				// 第一次定位
				if (isFristLocation) {
					// The flag is cleared before animating, so later fixes do not move the camera.
					isFristLocation = false;

					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					// The camera centres on the fix at zoom level 13.
					MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(13).build();
					MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					baiduMap.animateMapStatus(statusUpdate);
				}

				// 获取附近Ktv店信息并显示标记点
				getDatas(location.getLatitude(), location.getLongitude());
			} catch (Exception e) {
				// Errors in handling a fix are reported to analytics, and the client is still
				// stopped.
				MobclickAgent.reportError(getActivity(), "Map Fragment:" + e.getMessage());
			}

			// 停止定位
			mLocationClient.stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops location updates whenever the fragment is no longer visible.
		mLocationClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();
		// Clearing mapView makes the location listener ignore any fix that arrives after
		// destruction.
		mapView = null;
		baiduMap.setMyLocationEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs the host's lifecycle calls passed on to it, here for resume.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the MapView together with the fragment.
		mapView.onPause();
	}
}
