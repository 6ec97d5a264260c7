/*
 * Shows the member's stored-wine flow as a paged list that grows at its end. onCreate asks for the
 * first page, and the list's load-more callback asks for each next page, both through getWineFlow.
 * The shared counter index records how many pages have arrived. A page that fails or comes back
 * empty is therefore asked for again next time rather than skipped.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.WineLibraryAdapter;
import com.daltero.drunkktv.apis.WineApi;
import com.daltero.drunkktv.bean.BalanceDatas;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.WineFlow;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的酒库：存酒进出流水，每页20条，点表尾加载更多
 */
public class WineLibraryActivity extends Activity implements View.OnClickListener {

	private CustomListView listView;
	private WineLibraryAdapter adapter;
	/** 已加载的页数 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_wine_library);

		findViewById(R.id.wine_library_back).setOnClickListener(this);
		listView = (CustomListView) findViewById(R.id.wine_library_list);
		adapter = new WineLibraryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getWineFlow();
			}
		});
		getWineFlow();
	}

	/** 取下一页，接在列表后面 */
	private void getWineFlow() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("PageSize", "20");
		// Asks for the page after the last one loaded; for example, an index of 2 sends PageIndex
		// 3.
		params.put("PageIndex", (index + 1) + "");
		new WineApi().wineFlow(this, params, new HttpUtil.HttpRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				FeedBack<BalanceDatas> feedBack = JsonAnalysis.fromJson(result, BalanceDatas.class);
				// Any success value other than "false" counts as success. An empty page leaves
				// index unchanged, so once the data runs out, later requests repeat the same page
				// number.
				if (!feedBack.getSuccess().equals("false") && feedBack.getResult().getData().size() > 0) {
					index++;
					for (WineFlow wineFlow : feedBack.getResult().getData()) {
						adapter.addData(wineFlow);
					}
				}
				// Ends the load-more state on every reply, whether or not rows were added, so the
				// footer can trigger again.
				listView.onLoadMoreComplete();
			}

			@Override
			public void onError(VolleyError error) {
				listView.onLoadMoreComplete();
				MyTost.show(WineLibraryActivity.this, "服务器或网络异常，请稍后重试...");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		finish();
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
