/*
 * Lists games by name and opens the tapped game's URL in a web screen, while a separate button
 * opens the game account screen. The first page of 20 games is fetched once, when the activity is
 * created. The fetched list replaces the games field, so list positions map straight to its
 * entries. Network errors are ignored, and exceptions thrown while starting the request are
 * reported to analytics.
 */
package com.daltero.drunkktv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.GameApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.GameDatas;
import com.daltero.drunkktv.bean.GameInfo;
import com.daltero.drunkktv.businessactivity.GameAccountActivity;
import com.daltero.drunkktv.businessactivity.GameWebActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏：游戏列表，点击打开游戏页面；我的游戏积分
 */
public class GameFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ListView gameList;
	/**
	 * Starts empty and is replaced by the server list. Item-click positions index into it, so it
	 * must stay in step with the names given to the adapter.
	 */
	private List<GameInfo> games = new ArrayList<GameInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_game, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view.findViewById(R.id.game_account_btn).setOnClickListener(this);
		gameList = (ListView) view.findViewById(R.id.game_list);
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), GameWebActivity.class);
				// The position matches games because the adapter's names are built from games in
				// the same order.
				intent.putExtra("url", games.get(position).getUrl());
				startActivity(intent);
			}
		});
		getGames();
	}

	@Override
	public void onClick(View v) {
		// The account button is the only view registered with this listener.
		startActivity(new Intent(getActivity(), GameAccountActivity.class));
	}

	private void getGames() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");
		try {
			new GameApi().gameList(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {
				@Override
				public void onSuccess(String result) {
					FeedBack<GameDatas> feedBack = JsonAnalysis.fromJson(result, GameDatas.class);
					// Skips the update once the fragment is detached, since getActivity() would
					// then be null and the adapter could not be built.
					if (feedBack.getSuccess().equals("true") && getActivity() != null) {
						games = feedBack.getResult().getData();
						List<String> names = new ArrayList<String>();
						for (GameInfo game : games) {
							names.add(game.getName());
						}
						// Builds a fresh adapter on each load. Only the names are shown; the
						// GameInfo objects stay in games for the click handler.
						gameList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Game Fragment:" + e.getMessage());
		}
	}
}
