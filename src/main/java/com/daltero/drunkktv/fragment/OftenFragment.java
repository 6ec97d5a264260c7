/*
 * Lists the shops the member has ordered from most often. The first 20 orders are fetched, and
 * their distinct business ids are collected in first-seen order and sorted by how many orders each
 * has. addKtv then fetches each shop's details one after another, so the adapter receives them in
 * that order. Tapping a row opens the shop's detail screen with the row's item passed along.
 */
package com.daltero.drunkktv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.NearFragmentAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.OrderDatas;
import com.daltero.drunkktv.bean.OrderInfo;
import com.daltero.drunkktv.businessactivity.KtvInfoActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.MyRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常去的KTV：会员最近的订单里去过的店，去得多的在前
 */
public class OftenFragment extends Fragment {

	private View view;
	private NearFragmentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_often, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.often_listview);
		adapter = new NearFragmentAdapter(getActivity(), MyRequestQueue.getQueue(getActivity()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), KtvInfoActivity.class);
				// The row's KtvMessage is handed over whole, under the key "ktvMessage".
				intent.putExtra("ktvMessage", adapter.getItem(position));
				startActivity(intent);
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");
		new OrderApi().allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
				if (!feedBack.getSuccess().equals("false")) {
					// 订单按时间新到旧，店按订单数排，一样多的保持先后
					final List<String> ids = new ArrayList<String>();
					final List<OrderInfo> orders = feedBack.getResult().getData();
					for (OrderInfo order : orders) {
						// Drops repeat visits to the same shop while keeping the order in which
						// each id first appears.
						if (!ids.contains(order.getBusinessId())) {
							ids.add(order.getBusinessId());
						}
					}
					// Sorts by order count, highest first, and Collections.sort is stable, so ties
					// keep first-seen order. For example, orders for B, A, A, C give ids B, A, C
					// with counts 1, 2, 1, which sort to A, B, C.
					Collections.sort(ids, new Comparator<String>() {
						@Override
						public int compare(String a, String b) {
							// Each comparison rescans every order to count both shops.
							return count(orders, b) - count(orders, a);
						}
					});
					// Index 0 starts the one-at-a-time chain of detail requests.
					addKtv(ids, 0);
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	/**
	 * Returns the number of orders whose business id equals the given one, or 0 when none match.
	 */
	private static int count(List<OrderInfo> orders, String businessId) {
		int n = 0;
		for (OrderInfo order : orders) {
			n += order.getBusinessId().equals(businessId) ? 1 : 0;
		}
		return n;
	}

	/** 逐个查店的信息，保持排好的先后 */
	private void addKtv(final List<String> ids, final int i) {
		// Ends the chain at the end of the list, or once the fragment is detached.
		if (i >= ids.size() || getActivity() == null) {
			return;
		}
		new BusinessApi().ktvInfo(getActivity(), ids.get(i), new HttpUtil.HttpRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				FeedBack<KtvMessage> feedBack = JsonAnalysis.fromJson(result, KtvMessage.class);
				if (!feedBack.getSuccess().equals("false")) {
					adapter.addData(feedBack.getResult());
				}
				// The next request starts only after this one answers, which keeps the rows in
				// sorted order.
				addKtv(ids, i + 1);
			}

			@Override
			public void onError(VolleyError error) {
				// A shop whose request fails is skipped rather than stopping the chain.
				addKtv(ids, i + 1);
			}
		});
	}
}
