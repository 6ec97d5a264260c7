/*
 * Shows the signed-in member's game profile: avatar, nickname, level, points and a paged history
 * of point changes. init starts the avatar download and the member-info request at the same time.
 * Only after member info arrives is memberId known, and that reply then starts both the account
 * request (level and points) and the first history page. Scrolling to the end asks for further
 * pages through a shared page counter, and each page is appended to the adapter. The list is then
 * resized to its full content height.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.GameAccountAdapter;
import com.daltero.drunkktv.apis.GameApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.GamePointsDatas;
import com.daltero.drunkktv.bean.GamePointsFlow;
import com.daltero.drunkktv.bean.MemberAccount;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.mylistview.RoundImage;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAccountActivity extends Activity implements View.OnClickListener{

	private ImageButton backBtn;
	private RoundImage	myHead;
	private TextView	gameLevel;
	private TextView	nickname;
	private TextView	gamePoints;
	private CustomListView	flowListView;
	/**
	 * The last history page requested. Page 1 comes from getGamePoints, and each load-more raises
	 * it by one.
	 */
	private int index = 1;
	private MemberInfoApi	memberInfoApi;
	private GameApi			gameApi;
	private GameAccountAdapter	adapter;
	/**
	 * Empty until member info arrives. The load-more listener checks it, so scrolling before then
	 * does nothing.
	 */
	private String				memberId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_game_account);
			
		init();
	}

	private void init() {
		backBtn = (ImageButton)findViewById(R.id.game_back_ibtn);
		myHead = (RoundImage)findViewById(R.id.game_head);
		gameLevel = (TextView)findViewById(R.id.game_level);
		nickname = (TextView)findViewById(R.id.game_nickname);
		gamePoints = (TextView)findViewById(R.id.game_points);
		flowListView = (CustomListView)findViewById(R.id.game_points_flow);
		
		backBtn.setOnClickListener(this);
		memberInfoApi = new MemberInfoApi();
		gameApi = new GameApi();
		
		try {
			// Asks for a 256*256 avatar and falls back to the built-in male drawable if the
			// download fails.
			memberInfoApi.downloadMine(this, "256*256", new HttpUtil.HttpRequestCallback<Bitmap>() {

				@Override
				public void onSuccess(Bitmap response) {
					myHead.setImageBitmap(response);
				}

				@Override
				public void onError(VolleyError error) {
					myHead.setImageResource(R.drawable.male);
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Game Account Activity"+e.getMessage());
		}
		
		getMemberInfo();
		adapter = new GameAccountAdapter(this);
		flowListView.setAdapter(adapter);
		flowListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if(memberId!=null&&memberId.length()>0){
					getMoreGamePoints(memberId);
				}
			}
		});
	}
	
	private void getMemberInfo() {
		try {
			memberInfoApi.memberInfo(this, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String response) {
					FeedBack<MemberInfo> feedback = JsonAnalysis.fromJson(response, MemberInfo.class);
					// Nickname, memberId and the two follow-up requests are set only when success
					// is "true". Any other reply leaves the header blank and the list empty.
					if(feedback.getSuccess().equals("true")){
						nickname.setText(feedback.getResult().getNickname());
						memberId = feedback.getResult().getId();
						getMemberAccount(feedback.getResult().getId());
						getGamePoints(feedback.getResult().getId());
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(GameAccountActivity.this,"服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Game Account Activity"+e.getMessage());
		}
	}

	private void getMemberAccount(String id) {
		Map<String,String>	params = new HashMap<String, String>();
		params.put("MemberId", id);
		try {
			gameApi.gameAccount(this, params, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String response) {
					FeedBack<MemberAccount> feedBack = JsonAnalysis.fromJson(response, MemberAccount.class);
					// A "false" reply leaves the level and points text unchanged.
					if("false".equals(feedBack.getSuccess())){
						
					}else{
						gameLevel.setText("lv "+feedBack.getResult().getLevel());
						gamePoints.setText("积分　"+feedBack.getResult().getIntegral());
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Game Account Activity"+e.getMessage());
		}
	}

	/**
	 * Loads page 1 of up to 20 entries. It clears the adapter first, so a repeated call replaces
	 * the list rather than adding to it.
	 */
	private void getGamePoints(String memberId) {
		Map<String,String>	params = new HashMap<String, String>();
		params.put("AccountId", memberId);
		params.put("PageSize", "20");
		params.put("PageIndex", "1");
		try {
			gameApi.gamePointFlow(this, params, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String response) {
					Log.i("", "-------------"+response);
					FeedBack<GamePointsDatas> feedBack = JsonAnalysis.fromJson(response, GamePointsDatas.class);
					// A "false" reply keeps the current list as it is.
					if("false".equals(feedBack.getSuccess())){
						
					}else{
						adapter.clear();
						GamePointsDatas gamePointsDatas = feedBack.getResult();
						List<GamePointsFlow> list = gamePointsDatas.getData();
						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						// After the items are added, the height is recalculated so that every row
						// shows inside the outer scrolling layout.
						setListViewHeightBasedOnChildren(flowListView);
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Game Account Activity"+e.getMessage());
		}
	}
	
	/**
	 * Appends the next page of up to 20 entries to the end of the list.
	 */
	private void getMoreGamePoints(String memberId) {
		// Incremented before the request. A "false" reply or a failed request decrements it again
		// so the next scroll asks for the same page.
		index++;
		Map<String,String>	params = new HashMap<String, String>();
		params.put("AccountId", memberId);
		params.put("PageSize", "20");
		params.put("PageIndex", index+"");
		try {
			gameApi.gamePointFlow(this, params, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String response) {
					FeedBack<GamePointsDatas> feedBack = JsonAnalysis.fromJson(response, GamePointsDatas.class);
					if("false".equals(feedBack.getSuccess())){
						// onLoadMoreComplete is called on every outcome so that the list can start
						// another load-more.
						flowListView.onLoadMoreComplete();
						index -=1;
					}else{
						GamePointsDatas gamePointsDatas = feedBack.getResult();
						List<GamePointsFlow> list = gamePointsDatas.getData();
						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						setListViewHeightBasedOnChildren(flowListView);
						flowListView.onLoadMoreComplete();
					}
				}

				@Override
				public void onError(VolleyError error) {
					flowListView.onLoadMoreComplete();
					index -= 1;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Game Account Activity"+e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_back_ibtn:
			finish();
			break;
			
		default:
			break;
		}
	}
	
    // Sizes the list to the full height of its items so it can sit inside a scroll view
    private void setListViewHeightBasedOnChildren(ListView listView) {   
        ListAdapter adapter = listView.getAdapter();   
        if (adapter == null) {   
            return;   
        }   
        int totalHeight = 0;   
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {  
            // Each row is inflated without a recycled view, so this loop builds one view per item
            // each time it runs.
            View listItem = adapter.getView(i, null, listView);   
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height with
            // no width or height limit.
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Dividers sit only between rows. For example, 3 rows of 100 px with 2 px dividers give
        // 300 + 2 × 2 = 304 px, and an empty list gives 0.
        params.height = totalHeight   
                + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));   
        listView.setLayoutParams(params);   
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
}
