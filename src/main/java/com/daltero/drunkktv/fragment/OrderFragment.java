/*
 * Shows the user's orders in one list under three radio tabs: every order, orders whose status is
 * "3", and orders whose status is "0". Each tab has three loaders. The first-page load clears the
 * adapter and resets that tab's page counter. Pull-to-refresh replaces the rows only on success.
 * Load-more raises the counter before the request and lowers it again on failure. All nine loaders
 * call the same allOrders request with 20 rows per page, and the two filtered tabs pick rows by
 * status on the client. The list, the adapter and the three counters are shared state.
 */
package com.daltero.drunkktv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.OrderListAdapter;
import com.daltero.drunkktv.apis.OrderApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.OrderDatas;
import com.daltero.drunkktv.bean.OrderInfo;
import com.daltero.drunkktv.businessactivity.OrderInfoActivity;
import com.daltero.drunkktv.businessactivity.SearchKtvActivity;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view from onCreateView; init looks up every child in it, so init must run after
	 * onCreateView.
	 */
	private View view;
	private RadioButton allOrders, consumptionOrders, successOrders;
	private Button reservateRoom;

	private CustomListView orderList;
	private OrderListAdapter adapter;

	/**
	 * One 1-based page counter per tab, matching the PageIndex last asked for; e.g. after two
	 * successful load-mores on the all tab, allIndex is 3 and the next load-more asks for page 4.
	 */
	private int allIndex = 1, consumIndex = 1, successIndex = 1;

	private OrderApi orderApi;

	public OrderFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_order, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because init needs both the inflated view and
		// getActivity() for the adapter and the requests.
		init();
	}

	private void init() {
		allOrders = (RadioButton) view.findViewById(R.id.all_orders);
		consumptionOrders = (RadioButton) view.findViewById(R.id.consumption_orders);
		successOrders = (RadioButton) view.findViewById(R.id.success_orders);

		reservateRoom = (Button) view.findViewById(R.id.reservate_room_btn);

		allOrders.setOnClickListener(this);
		consumptionOrders.setOnClickListener(this);
		successOrders.setOnClickListener(this);
		reservateRoom.setOnClickListener(this);

		orderList = (CustomListView) view.findViewById(R.id.order_list);
		// The empty view shows whenever the adapter has no rows, for instance between
		// adapter.clear() and the reply arriving.
		orderList.setEmptyView(view.findViewById(R.id.empty_order));
		adapter = new OrderListAdapter(getActivity());
		orderList.setAdapter(adapter);

		orderApi = new OrderApi();

		// Loads the all tab's first page; its rows are added only if allOrders is checked when the
		// reply arrives.
		allOrder();

		setOnClick();

		orderList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh goes to whichever tab is checked; if none is checked, no request is
				// made.
				if (allOrders.isChecked()) {
					refreshAllOrder();
				} else if (consumptionOrders.isChecked()) {
					refreshConsumOrder();
				} else if (successOrders.isChecked()) {
					refreshSuccessOrder();
				}
			}
		});

		orderList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (allOrders.isChecked()) {
					moreAllOrder();
				} else if (consumptionOrders.isChecked()) {
					moreConsumOrder();
				} else if (successOrders.isChecked()) {
					moreSuccessOrder();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicking a tab always reloads it from page 1, even when it was already the checked tab.
		switch (v.getId()) {
		case R.id.reservate_room_btn:
			startActivity(new Intent(getActivity(), SearchKtvActivity.class));
			break;
		case R.id.all_orders:
			allOrder();
			break;
		case R.id.consumption_orders:
			consumOrder();
			break;
		case R.id.success_orders:
			successOrder();
			break;
		}
	}

	private void allOrder() {
		// Clearing before the request removes the previous tab's rows at once; the reply is then
		// appended to an empty adapter.
		adapter.clear();
		// The tab starts again at its first page.
		allIndex = 1;

		Map<String, String> map = new HashMap<String, String>();
		// Page size and index are sent as strings in the request parameter map.
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					// Any success value other than the exact string "false" counts as success. The
					// tab check at reply time drops a reply that arrives after the user switched
					// tabs, so it cannot mix into another tab's rows.
					if (!feedBack.getSuccess().equals("false") && allOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();

						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
					}
				}

				// A failed first load adds nothing, so the list stays empty and the empty view
				// shows.
				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			// Exceptions raised while issuing the request are reported to analytics with their
			// message; nothing is shown to the user.
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	/**
	 * Unlike allOrder, the current rows stay on screen until the reply arrives and are only then
	 * replaced.
	 */
	private void refreshAllOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					// No tab check here, so a successful reply replaces the adapter's rows
					// whichever tab is checked at that moment.
					if (!feedBack.getSuccess().equals("false")) {
						List<OrderInfo> list = feedBack.getResult().getData();
						adapter.clear();
						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						// The counter is reset only on success, so after a failed refresh,
						// load-more goes on from the old page.
						orderList.onRefreshComplete();
						allIndex = 1;
					} else {
						MyTost.remind(getActivity(), "刷新失败");
						// onRefreshComplete is called on every reply path, including errors, so
						// the refresh header always finishes.
						orderList.onRefreshComplete();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(getActivity(), "网络或服务器异常，请稍后重试...");
					orderList.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void moreAllOrder() {
		// Raised before the request so PageIndex carries the next page; e.g. allIndex 1 becomes 2
		// and page 2 is requested.
		allIndex++;

		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", allIndex + "");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					if (!feedBack.getSuccess().equals("false") && allOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();

						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						// Rows are appended after those already shown, and onLoadMoreComplete runs
						// on every path.
						orderList.onLoadMoreComplete();
					} else {
						orderList.onLoadMoreComplete();
						// A "false" reply, or one that comes after the tab was left, rolls the
						// counter back, so the next load-more asks for the same page again.
						allIndex = allIndex - 1;
					}
				}

				// A network failure rolls the counter back too; e.g. 3 fails and returns to 2, so
				// the next load-more asks for page 3 again.
				@Override
				public void onError(VolleyError error) {
					orderList.onLoadMoreComplete();
					allIndex = allIndex - 1;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void consumOrder() {
		// Same reset as allOrder: rows cleared and consumIndex back to page 1 before the request.
		adapter.clear();
		// The tab starts again at its first page.
		consumIndex = 1;

		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					if (!feedBack.getSuccess().equals("false") && consumptionOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();
						for (int i = 0; i < list.size(); i++) {
							// Only status "3" rows are kept. Filtering happens after paging, so a
							// page of 20 holding 5 such orders adds just 5 rows, and a page with
							// none adds nothing.
							if (list.get(i).getStatus().equals("3")) {
								adapter.addData(list.get(i));
							}
						}
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void refreshConsumOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					// As in refreshAllOrder: rows are replaced only on a non-"false" reply, with
					// no tab check.
					if (!feedBack.getSuccess().equals("false")) {
						List<OrderInfo> list = feedBack.getResult().getData();

						adapter.clear();

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("3")) {
								adapter.addData(list.get(i));
							}
						}
						orderList.onRefreshComplete();
						// Reset only after a successful refresh; a failure leaves consumIndex
						// where load-more left it.
						consumIndex = 1;
					} else {
						MyTost.remind(getActivity(), "刷新失败");
						orderList.onRefreshComplete();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(getActivity(), "网络或服务器异常，请稍后重试...");
					orderList.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void moreConsumOrder() {
		// Counts server pages, not shown rows, since filtering drops rows after each page arrives.
		consumIndex++;

		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", consumIndex + "");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {

					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					if (!feedBack.getSuccess().equals("false") && consumptionOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("3")) {
								adapter.addData(list.get(i));
							}
						}
						orderList.onLoadMoreComplete();
					} else {
						orderList.onLoadMoreComplete();
						// A "false" reply, or one arriving after the tab was left, gives back the
						// page number so it is asked for again.
						consumIndex = consumIndex - 1;
					}
				}

				@Override
				public void onError(VolleyError error) {
					orderList.onLoadMoreComplete();
					consumIndex = consumIndex - 1;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void successOrder() {
		// Same reset as allOrder, for the status "0" tab.
		adapter.clear();
		// The tab starts again at its first page.
		successIndex = 1;

		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					if (!feedBack.getSuccess().equals("false") && successOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();
						for (int i = 0; i < list.size(); i++) {
							// Only status "0" rows are kept, so each page of 20 can add anywhere
							// from 0 to 20 rows.
							if (list.get(i).getStatus().equals("0")) {
								adapter.addData(list.get(i));
							}
						}
					}
				}

				@Override
				public void onError(VolleyError error) {
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	private void refreshSuccessOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", "1");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {
					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					// Replaces the rows on any non-"false" reply, whichever tab is checked when it
					// arrives.
					if (!feedBack.getSuccess().equals("false")) {
						List<OrderInfo> list = feedBack.getResult().getData();
						adapter.clear();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("0")) {
								adapter.addData(list.get(i));
							}
						}
						orderList.onRefreshComplete();
						successIndex = 1;
					} else {
						MyTost.remind(getActivity(), "刷新失败");
						orderList.onRefreshComplete();
					}
				}

				@Override
				public void onError(VolleyError error) {
					MyTost.show(getActivity(), "网络或服务器异常，请稍后重试...");
					orderList.onRefreshComplete();
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}

	}

	private void moreSuccessOrder() {
		// Raised before the request; e.g. successIndex 2 becomes 3 and page 3 is requested.
		successIndex++;

		Map<String, String> map = new HashMap<String, String>();
		map.put("PageSize", "20");
		map.put("PageIndex", successIndex + "");

		try {
			orderApi.allOrders(getActivity(), map, new HttpUtil.HttpRequestCallback<String>() {

				@Override
				public void onSuccess(String result) {

					FeedBack<OrderDatas> feedBack = JsonAnalysis.fromJson(result, OrderDatas.class);
					if (!feedBack.getSuccess().equals("false") && successOrders.isChecked()) {
						List<OrderInfo> list = feedBack.getResult().getData();

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("0")) {
								adapter.addData(list.get(i));
							}
						}
						orderList.onLoadMoreComplete();
					} else {
						orderList.onLoadMoreComplete();
						// Rolls back on a "false" reply or a tab change, as in moreAllOrder.
						successIndex = successIndex - 1;
					}
				}

				@Override
				public void onError(VolleyError error) {
					orderList.onLoadMoreComplete();
					// A network failure also rolls back, so a retry asks for the same page.
					successIndex = successIndex - 1;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(getActivity(), "Order Fragment:" + e.getMessage());
		}
	}

	/**
	 * Item clicks open the selected order's detail screen.
	 */
	private void setOnClick() {
		// 点击 list 某一项
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one to get the adapter index, so the row at
				// position 1 is adapter item 0.
				OrderInfo orderInfo = adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), OrderInfoActivity.class);

				// Passes the order's id under the key "orderId".
				intent.putExtra("orderId", orderInfo.getId());

				startActivity(intent);
			}
		});
	}
}
