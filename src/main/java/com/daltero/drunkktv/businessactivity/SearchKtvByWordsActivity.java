/*
 * Lets the user search KTV venues by name and shows the matches in a list that supports
 * pull-to-refresh and load-more, opening a detail screen when a row is tapped. The search button,
 * the refresh gesture and the load-more gesture each send a request with the trimmed keyword, 20
 * rows per page and IsCert set to true. A fresh search or a refresh replaces the adapter's rows
 * with page 1 and resets the shared page counter index. Load-more appends the next page instead.
 * The counter is raised before a load-more request and lowered again if that request fails, so it
 * always names the last page actually shown.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.SearchKtvByWordsAdapter;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvDatas;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyProgressDialog;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.util.HttpUtil;
import com.daltero.drunkktv.util.MyRequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SearchKtvByWordsActivity extends Activity implements
		View.OnClickListener {

	// 获得控件
	private EditText search_et;
	private ImageButton toSearch;
	private Button cancelSearch;
	private CustomListView ktvList;

	/**
	 * Holds the rows shown in the list: cleared on a fresh search or refresh, appended to on
	 * load-more, and read by position when a row is tapped.
	 */
	private SearchKtvByWordsAdapter adapter;

	// index 加载更多时用来控制翻页
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the activity list that MyApplication keeps.
		MyApplication.getInstance().addActivity(this);// 添加Activity
		setContentView(R.layout.activity_search_ktv_by_words);
		init();
	}

	private void init() {
		search_et = (EditText) findViewById(R.id.search_ktv_et);
		toSearch = (ImageButton) findViewById(R.id.search_ktv_ibtn);
		cancelSearch = (Button) findViewById(R.id.cancel_search);

		// 设置监听
		toSearch.setOnClickListener(this);
		cancelSearch.setOnClickListener(this);

		ktvList = (CustomListView) findViewById(R.id.search_listview);
		// 实例化adapter
		serachKtv(); // 查询并加载数据
		// The search callbacks fill this adapter, and the list shows its rows once the adapter is
		// attached below.
		adapter = new SearchKtvByWordsAdapter(this, MyRequestQueue.getQueue(this));
		ktvList.setAdapter(adapter);

		// 监听
		setOnClick();

		// 刷新时监听
		ktvList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 for whatever text is currently in the search box.
				refreshSerachKtv();
			}

		});

		ktvList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Scrolling to the end asks for the next page of the same keyword.
				serachMoreKtv();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The search button runs a fresh page-1 search with the current text, and cancel closes
		// the screen.
		switch (v.getId()) {
		case R.id.search_ktv_ibtn:
			serachKtv();
			break;
		case R.id.cancel_search:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * search ktv handler
	 */

	private void serachKtv() {

		// Shows a loading dialog, which each callback below dismisses through the shared
		// MyProgressDialog.loadingDialog.
		MyProgressDialog.createLoadingDialog(this, "").show();
		String keyWords = search_et.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Name", keyWords);
		map.put("PageSize", "20");
		// A fresh search always starts from page 1.
		map.put("PageIndex", "1");
		map.put("IsCert", "true");
		BusinessApi businessApi = new BusinessApi();
		try {
			businessApi.search(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<KtvDatas> feedBack = JsonAnalysis.fromJson(result,
							KtvDatas.class);

					// Any success value other than the string "false" counts as success, and the
					// old rows are dropped so the list shows only this search's results.
					if (!feedBack.getSuccess().equals("false")) {
						adapter.clear();
						for (int i = 0; i < feedBack.getResult().getData()
								.size(); i++) {
							adapter.addData(feedBack.getResult().getData().get(i));
						}
						// The list holds only the new search's page 1, so the next load-more
						// asks for page 2.
						index = 1;
						MyProgressDialog.loadingDialog.dismiss();
					} else {
						MyProgressDialog.loadingDialog.dismiss();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyProgressDialog.loadingDialog.dismiss();
					MyTost.show(SearchKtvByWordsActivity.this,
							"服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while sending the request are only reported through MobclickAgent.
			MobclickAgent.reportError(this, "Search Ktv By Words Activity:"
					+ e.getMessage());
		}
	}

	/**
	 * refresh search ktv handler
	 */

	private void refreshSerachKtv() {
		// Sends the same request as a fresh search but shows no loading dialog. Every callback
		// path calls onRefreshComplete so the list leaves its refreshing state.
		String keyWords = search_et.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Name", keyWords);
		map.put("PageSize", "20");
		map.put("PageIndex", "1");
		map.put("IsCert", "true");
		BusinessApi businessApi = new BusinessApi();
		try {
			businessApi.search(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<KtvDatas> feedBack = JsonAnalysis.fromJson(result,
							KtvDatas.class);
					if (!feedBack.getSuccess().equals("false")) {
						adapter.clear();
						for (int i = 0; i < feedBack.getResult().getData()
								.size(); i++) {
							adapter.addData(feedBack.getResult().getData().get(i));
						}
						ktvList.onRefreshComplete();
						// Resets paging so the next load-more asks for page 2.
						index = 1;
					} else {
						ktvList.onRefreshComplete();
					}

				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(SearchKtvByWordsActivity.this,
							"服务器或网络异常，请稍后重试...");
					ktvList.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Search Ktv By Words Activity:"
					+ e.getMessage());
		}
	}

	/**
	 * search more ktv handler
	 */
	private void serachMoreKtv() {
		// The counter is raised before the request so that PageIndex names the next page: after a
		// search index is 1, so this asks for page 2, and a second load-more asks for page 3.
		index++;
		String keyWords = search_et.getText().toString().trim();
		Map<String, String> map = new HashMap<String, String>();
		map.put("Name", keyWords);
		map.put("PageSize", "20");
		map.put("PageIndex", index + "");
		map.put("IsCert", "true");
		BusinessApi businessApi = new BusinessApi();
		try {
			businessApi.search(this, map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<KtvDatas> feedBack = JsonAnalysis.fromJson(result,
							KtvDatas.class);
					// Rows are appended without clearing, which keeps the earlier pages in the
					// list.
					if (!feedBack.getSuccess().equals("false")) {
						for (int i = 0; i < feedBack.getResult().getData()
								.size(); i++) {
							adapter.addData(feedBack.getResult().getData().get(i));
						}
						ktvList.onLoadMoreComplete();
					} else {
						ktvList.onLoadMoreComplete();
						// Undoes the increment so that the next load-more asks for the same page
						// again.
						index--;
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(SearchKtvByWordsActivity.this,
							"服务器或网络异常，请稍后重试...");
					ktvList.onLoadMoreComplete();
					// The same rollback applies on a network or server error.
					index--;
				}

			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Search Ktv By Words Activity:"
					+ e.getMessage());
		}
	}

	// 设置监听
	private void setOnClick() {
		ktvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one so that list position 1 maps to adapter item 0; for example, a tap
				// at position 3 reads item 2.
				KtvMessage ktvMessage = adapter.getItem(position - 1);
				Intent intent = new Intent(SearchKtvByWordsActivity.this,
						KtvInfoActivity.class);
				// Passes the chosen KtvMessage under the "ktvMessage" key.
				intent.putExtra("ktvMessage", ktvMessage);
				startActivity(intent);
			}
		});
	}

}
