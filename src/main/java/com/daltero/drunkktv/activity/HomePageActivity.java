/*
 * Hosts the main screen, a four-page ViewPager of fragments tied to four radio buttons, and runs
 * start-up work once from init. On creation it binds push if no channel id is stored and may check
 * the member flag to open the VIP buy screen. It also checks for an app update and starts a
 * location request. Button clicks move the pager, and page changes check the matching button,
 * keeping the two in step. The location listener saves the position, posts it with the push
 * channel id and stops the client. A second back press within two seconds exits the whole app.
 */
package com.daltero.drunkktv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.MyFragmentPagerAdapter;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.businessactivity.VipBuyWineActivity;
import com.daltero.drunkktv.fragment.GameFragment;
import com.daltero.drunkktv.fragment.HomePageFragment;
import com.daltero.drunkktv.fragment.MeFragment;
import com.daltero.drunkktv.fragment.OrderFragment;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.update.UpdateManager;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public ViewPager viewPager;
	private HomePageFragment homeFragment;
	private OrderFragment orderFragment;
	private GameFragment gameFragment;
	private MeFragment meFragment;
	private RadioButton homePageBtn, singleBtn, gameBtn, meBtn;
	/**
	 * Time of the last back press in milliseconds; the initial 0 makes the first press always show
	 * the hint.
	 */
	private long mExitTime = 0;
	private LocationClient mLocation;
	/**
	 * Created on the worker thread in report and unregistered in onDestroy.
	 */
	private MyLocationListener mMyLocationListener;
	private MemberInfoApi memberInfoApi;
	/**
	 * How many times the VIP buy screen has been shown, loaded from preferences; the flag check
	 * runs only while it is at most 5.
	 */
	private int remindCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_page);
		init();
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		homePageBtn = (RadioButton) findViewById(R.id.home_page_btn);
		singleBtn = (RadioButton) findViewById(R.id.single_point_btn);
		gameBtn = (RadioButton) findViewById(R.id.game_btn);
		meBtn = (RadioButton) findViewById(R.id.me_btn);
		homePageBtn.setOnClickListener(this);
		singleBtn.setOnClickListener(this);
		gameBtn.setOnClickListener(this);
		meBtn.setOnClickListener(this);
		String channelId = LoginSharedPreferences.getPreferences(this).getChannelId();
		// Push binding runs only while no channel id is stored, so once one is saved, later
		// launches skip it.
		if (channelId == null || channelId.length() <= 0) {
			bindPush();
		}
		homeFragment = new HomePageFragment();
		orderFragment = new OrderFragment();
		gameFragment = new GameFragment();
		meFragment = new MeFragment();
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(homeFragment);
		list.add(orderFragment);
		list.add(gameFragment);
		list.add(meFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
		// A limit of 4 covers all three other pages, so every fragment stays attached and none is
		// rebuilt when switching tabs.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		memberInfoApi = new MemberInfoApi();
		remindCount = LoginSharedPreferences.getPreferences(this).getRemindCount();
		// Example: a stored count of 5 still triggers the check; flag "1" then stores 6, and later
		// launches skip it, while flags "0" and "2" jump straight to 6.
		if (remindCount <= 5) {
			isToBuyWine();
		}
		// 检查更新
		UpdateManager manager = new UpdateManager(this);
		manager.isUpdate();
		// Built with the application context so the client does not hold this activity; report
		// then configures and starts it.
		mLocation = new LocationClient(MyApplication.getInstance());
		report();
	}

	@Override
	public void onClick(View v) {
		// Pager indexes follow the fragment list order: 0 home, 1 order, 2 game, 3 me.
		switch (v.getId()) {
		case R.id.home_page_btn:
			viewPager.setCurrentItem(0);
			break;
		case R.id.single_point_btn:
			viewPager.setCurrentItem(1);
			break;
		case R.id.game_btn:
			viewPager.setCurrentItem(2);
			break;
		case R.id.me_btn:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors onClick in reverse, so a swipe also moves the checked radio button.
		switch (position) {
		case 0:
			homePageBtn.setChecked(true);
			break;
		case 1:
			singleBtn.setChecked(true);
			break;
		case 2:
			gameBtn.setChecked(true);
			break;
		case 3:
			meBtn.setChecked(true);
			break;
		}
	}

	/**
	 * Sets GPS on, the "bd09ll" coordinate type and a scan span of 0, then starts the client on a
	 * new thread; results arrive in MyLocationListener.
	 */
	public void report() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mMyLocationListener = new MyLocationListener();
				mLocation.registerLocationListener(mMyLocationListener);

				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				option.setScanSpan(0);
				option.setAddrType("all");
				mLocation.setLocOption(option);
				mLocation.start();
			}
		}).start();
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Only location types 61 and 161 are used. Any other result is ignored and the
				// client is left running until the screen is destroyed.
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					double mLatitude = location.getLatitude();
					double mLongitude = location.getLongitude();
					// Coordinates are saved as decimal strings, e.g. 31.23 becomes "31.23", before
					// the report is sent.
					LoginSharedPreferences.getPreferences(HomePageActivity.this).setLatitude(mLatitude + "");
					LoginSharedPreferences.getPreferences(HomePageActivity.this).setLongitude(mLongitude + "");
					Map<String, String> map = new HashMap<String, String>();
					map.put("Latitude", mLatitude + "");
					map.put("Longitude", mLongitude + "");
					String channelId = LoginSharedPreferences.getPreferences(HomePageActivity.this).getChannelId();
					// PushId is added only when a channel id exists, so a report can still be sent
					// before push binding has stored one.
					if (channelId != null && channelId.length() > 0) {
						map.put("PushId", channelId);
					}
					memberInfoApi.report(HomePageActivity.this, map, new HttpUtil.HttpRequestCallback<String>() {
						@Override
						public void onSuccess(String result) {
							// Both outcomes stop the client, ending location updates once the
							// report call returns.
							mLocation.stop();
						}

						@Override
						public void onError(VolleyError error) {
							mLocation.stop();
						}
					});
				}
			} catch (Exception e) {
				MobclickAgent.reportError(HomePageActivity.this, "HomePage Activity:" + e.getMessage());
			}
		}
	}

	/**
	 * Fetches member info and acts on its flag. "1" opens VipBuyWineActivity and stores the count
	 * read in init plus one, and "2" or "0" store 6. Any other or empty flag, an unsuccessful
	 * response or a network error leaves the count unchanged.
	 */
	private void isToBuyWine() {
		try {
			memberInfoApi.memberInfo(this, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<MemberInfo> feedBack = JsonAnalysis.fromJson(result, MemberInfo.class);
					if (feedBack.getSuccess().equals("true")) {
						MemberInfo memberInfo = feedBack.getResult();
						if (memberInfo.getFlag() != null && memberInfo.getFlag().length() > 0) {
							if (memberInfo.getFlag().equals("1")) {
								Intent intent = new Intent(HomePageActivity.this, VipBuyWineActivity.class);
								startActivity(intent);
								LoginSharedPreferences.getPreferences(HomePageActivity.this).setRemindCount(
										remindCount + 1);
							} else if (memberInfo.getFlag().equals("2")) {
								LoginSharedPreferences.getPreferences(HomePageActivity.this).setRemindCount(6);
							}else if(memberInfo.getFlag().equals("0")){
								LoginSharedPreferences.getPreferences(HomePageActivity.this).setRemindCount(6);
							}
						}
					}
				}

				@Override
				public void onError(VolleyError error) {

				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "HomePage Activity:" + e.getMessage());
		}
	}

	private void bindPush() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts push work with the application context on a background thread, then turns
				// the library's debug mode off.
				PushManager.startWork(MyApplication.getInstance(), 0,
						"YOUR_BAIDU_PUSH_API_KEY");
				PushSettings.enableDebugMode(HomePageActivity.this, false);
			}
		}).start();
	}

	@Override
	protected void onRestart() {
		// Resumes push work each time the screen comes back from being stopped, before the normal
		// restart runs.
		PushManager.resumeWork(this);
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the hint and records t; a second press at or before
			// t+2000 ms ends analytics tracking and exits through the application object, while
			// one at t+2500 shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出醉了吧", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				MobclickAgent.onKillProcess(this);
				MyApplication.getInstance().exit();
			}
			// Returning true consumes the back key, so the default handler never finishes this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// A fix that never came, or came with another type, leaves the client running.
		mLocation.unRegisterLocationListener(mMyLocationListener);
		// Stops the client even if a report callback already stopped it.
		mLocation.stop();
	}
}
