/*
 * Lets a user browse one business's goods, filtered by class, and submit an order for the chosen
 * quantities. init reads the order id, business id and room number from the launching Intent,
 * fills the horizontal class strip and loads page 1 of all goods. Class clicks, pull-to-refresh
 * and load-more then choose between the all-goods and per-class requests by className, and they
 * share the page counter index. SinglePointAdapter is given mHandler, whose messages keep
 * totalMoney and its label in step. The order button checks that label, asks for confirmation, and
 * point() posts the non-zero quantities.
 */
package com.daltero.drunkktv.businessactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.MyApplication;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.adapter.SinglePointAdapter;
import com.daltero.drunkktv.adapter.SpointClassAdapter;
import com.daltero.drunkktv.apis.GoodsApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.GoodsClassInfo;
import com.daltero.drunkktv.bean.GoodsDatas;
import com.daltero.drunkktv.bean.GoodsInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.MyTost;
import com.daltero.drunkktv.mylistview.CustomListView;
import com.daltero.drunkktv.mylistview.HorizontalListView;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinglePointActivity extends Activity implements View.OnClickListener {

	private ImageButton backBtn;
	/***点单*/
	private Button takeOrder;
	/***房间号*/
	private TextView roomNo;
	/***合计金额*/
	private TextView totalMoney_tv;
	/**
	 * Pull-to-refresh list of goods for the current class; its refresh and load-more spinners are
	 * ended by the request callbacks below.
	 */
	private CustomListView goodsList;
	/**
	 * Class strip whose first entry is the synthetic "全部" item added in goodsClass, followed by
	 * the server's classes.
	 */
	private HorizontalListView goodsClass;
	/***单品类别适配器 */
	private SpointClassAdapter sAdapter;
	/**
	 * Two-decimal format for the total label; remindPoint relies on it producing exactly "0.00"
	 * for a zero total.
	 */
	private DecimalFormat format;
	/***当前的单品类别  默认为全部*/
	private String className = "全部";
	/***商品列表的页码 ,用来加载，刷新更多，默认为1 */
	private int index = 1;
	/**
	 * Taken from the "mOrderId" extra and sent as OrderId in point().
	 */
	private String orderId;
	/***总金额*/
	private double totalMoney;
	/**
	 * Holds the goods rows and, in its map, the quantity per key that point() turns into order
	 * details.
	 */
	private SinglePointAdapter adapter;
	private GoodsApi goodsApi;
	/***商家编号 */
	private String mBusinessId;
	/***类别编号 */
	private String classId;
	/**
	 * Kept so getGoodsList can read "mRoomNo" again on every refresh.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_single_point);
		init();
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.spoint_back);
		takeOrder = (Button) findViewById(R.id.spoint_take_order);
		roomNo = (TextView) findViewById(R.id.spoint_room_no);
		totalMoney_tv = (TextView) findViewById(R.id.spoint_total_money);
		goodsList = (CustomListView) findViewById(R.id.spoint_goods_lv);
		goodsClass = (HorizontalListView) findViewById(R.id.spoint_goods_class);
		sAdapter = new SpointClassAdapter(this);
		goodsClass.setAdapter(sAdapter);
		backBtn.setOnClickListener(this);
		takeOrder.setOnClickListener(this);
		format = new DecimalFormat("0.00");
		goodsApi = new GoodsApi();
		intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("mOrderId");
			mBusinessId = intent.getStringExtra("mBusinessId");
			// Without a business id nothing is requested and no list listeners are set, so the
			// lists stay empty.
			if (mBusinessId != null && mBusinessId.length() > 0) {
				goodsClass(mBusinessId);
				getGoodsList();
				// The adapter can post to mHandler; what 5 and 6 messages lower or raise the
				// running total.
				adapter = new SinglePointAdapter(this,mHandler);
				goodsList.setAdapter(adapter);
				goodsClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Marks the tapped class as selected and redraws the strip.
						sAdapter.setSelectIndex(position);
						sAdapter.notifyDataSetChanged();
						GoodsClassInfo info = sAdapter.getItem(position);
						className = info.getName();
						classId = info.getId();
						// Resets paging and drops the current rows so the new class starts at page
						// 1 with an empty list.
						index = 1;
						adapter.clear();
						// The synthetic "全部" entry uses the unfiltered request; any other class is
						// queried by its id.
						if ("全部".equals(className)) {
							getGoodsList();
						}else {
							getGoodsClassList(mBusinessId, classId);
						}
					}
				});
				//下拉刷新
				goodsList.setOnRefreshListener(new CustomListView.OnRefreshListener(){
					// Refresh reloads page 1 of whichever class is selected.
					public void onRefresh() {
						if ("全部".equals(className)) {
							getGoodsList();
						}else {
							getGoodsClassList(mBusinessId, classId);
						}
					}
				});
				//上拉加载更多
				goodsList.setOnLoadListener(new CustomListView.OnLoadMoreListener(){
					// Load-more asks for the next page of the selected class.
					public void onLoadMore() {
						if ("全部".equals(className)) {
							getMoreGoods();
						}else {
							getMoreGoodsList(mBusinessId, classId);
						}
					}
				});
			}
		}
	}
	
	/***商品类型 参数：BusinessId	*/
	private void goodsClass(final String businessId){
		Map<String, String> mapForParas = new HashMap<String, String>();
		mapForParas.put("BusinessId", businessId);
		try {
			goodsApi.getGoodsClass(this, mapForParas, new HttpUtil.HttpRequestCallback<String>() {
				public void onSuccess(String result) {
					// Parses the response into a list of class entries.
					FeedBackList<GoodsClassInfo> feedBack = JsonAnalysis.fromJsonList(result, GoodsClassInfo.class);
					//第一个存进全部数据
					GoodsClassInfo classInfo = new GoodsClassInfo(null, businessId, "全部",null,null,null);
					sAdapter.addData(classInfo);
					for (int i = 0; i < feedBack.getResult().size(); i++) {
						sAdapter.addData(feedBack.getResult().get(i));
					}
				}

				public void onError(VolleyError error) {
					MyTost.show(SinglePointActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			// A failure while sending is only reported to analytics, and the strip stays empty.
			MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spoint_back:
			finish();
			break;
		case R.id.spoint_take_order:
			remindPoint();
			break;

		default:
			break;
		}
	}
	
	/***商品信息 参数：BusinessId PageSize PageIndex*/
	private void getGoodsList() {
		String mRoomNo = intent.getStringExtra("mRoomNo");
		// With no room number, neither the label nor the list is loaded.
		if (mRoomNo != null && mRoomNo.length() > 0) {
			roomNo.setText(mRoomNo);	
			if (mBusinessId != null && mBusinessId.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("BusinessId", mBusinessId);
				// Always requests page 1, twenty goods per page.
				map.put("PageSize", "20");
				map.put("PageIndex", "1");
				try {
					goodsApi.getGoods(this, map, new HttpUtil.HttpRequestCallback<String>() {
						public void onSuccess(String result) {
							FeedBack<GoodsDatas> feedBack = JsonAnalysis.fromJson(result, GoodsDatas.class);
							// The success flag is compared as a string, and any value other than
							// "false" counts as success.
							if (!feedBack.getSuccess().equals("false")) {
								List<GoodsInfo> list = feedBack.getResult().getData();
								// Clears first, so a refresh replaces the rows instead of
								// appending to them.
								adapter.clear();
								for (int i = 0; i < list.size(); i++) {
									adapter.addData(list.get(i));
								}	
								goodsList.onRefreshComplete();
								// Back to page 1, so the next load-more asks for page 2.
								index = 1;
							}else{
								// On failure the spinner is stopped and the current rows are kept.
								MyTost.remind(SinglePointActivity.this, "刷新失败");
								goodsList.onRefreshComplete();
							}
						}

						public void onError(VolleyError error) {
							MyTost.show(SinglePointActivity.this, "网络或服务器异常，请稍后重试...");
							goodsList.onRefreshComplete();
						}
					});
				} catch (Exception e) {
					MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
				}
			}
		}
		
	}
	private void getMoreGoods(){
		// Page is advanced before the request. For example, after page 1 index becomes 2 and page
		// 2 is requested; on "false" or an error it drops back to 1, so a retry asks for page 2
		// again.
		index++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("BusinessId", mBusinessId);
		map.put("PageSize", "20");
		map.put("PageIndex", index+"");
		try {
			goodsApi.getGoods(this, map, new HttpUtil.HttpRequestCallback<String>() {
				public void onSuccess(String result) {
					FeedBack<GoodsDatas> feedBack = JsonAnalysis.fromJson(result, GoodsDatas.class);
					if (!feedBack.getSuccess().equals("false")) {
						List<GoodsInfo> list = feedBack.getResult().getData();
						// New rows are appended to the ones already shown.
						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						goodsList.onLoadMoreComplete();
					}else {
						goodsList.onLoadMoreComplete();
						index--;
					}
					
				}

				public void onError(VolleyError error) {
					goodsList.onLoadMoreComplete();
					index--;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
		}
	}
	private void getGoodsClassList(String businessId,String classId) {
		// If either id is null or empty, no request is made.
		if (businessId!=null&&businessId.length()>0&&classId!=null&&classId.length()>0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("BusinessId", businessId);
			map.put("ClassId", classId);
			map.put("PageSize", "20");
			map.put("PageIndex", "1");
			try {
				goodsApi.getGoodsClassInfo(this, map, new HttpUtil.HttpRequestCallback<String>() {
					public void onSuccess(String result) {
						FeedBack<GoodsDatas> feedBack = JsonAnalysis.fromJson(result, GoodsDatas.class);
						if (!feedBack.getSuccess().equals("false")) {
							List<GoodsInfo> list = feedBack.getResult().getData();
							// Replaces the rows with page 1 of the chosen class.
							adapter.clear();
							for (int i = 0; i < list.size(); i++) {
								adapter.addData(list.get(i));
							}	
							goodsList.onRefreshComplete();
							index = 1;
						}else{
							MyTost.remind(SinglePointActivity.this, "刷新失败");
							goodsList.onRefreshComplete();
						}
					}

					public void onError(VolleyError error) {
						MyTost.show(SinglePointActivity.this, "网络或服务器异常，请稍后重试...");
						goodsList.onRefreshComplete();
					}
				});
			} catch (Exception e) {
				MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
			}
			
		}
	}
	private void getMoreGoodsList(String businessId,String classId){
		// Same paging rule as getMoreGoods, with ClassId added to the query.
		index++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("BusinessId", mBusinessId);
		map.put("ClassId", classId);
		map.put("PageSize", "20");
		map.put("PageIndex", index+"");
		try {
			goodsApi.getGoodsClassInfo(this, map, new HttpUtil.HttpRequestCallback<String>() {
				public void onSuccess(String result) {
					FeedBack<GoodsDatas> feedBack = JsonAnalysis.fromJson(result, GoodsDatas.class);
					if (!feedBack.getSuccess().equals("false")) {
						List<GoodsInfo> list = feedBack.getResult().getData();
						for (int i = 0; i < list.size(); i++) {
							adapter.addData(list.get(i));
						}
						goodsList.onLoadMoreComplete();
					}else {
						goodsList.onLoadMoreComplete();
						index--;
					}
					
				}

				public void onError(VolleyError error) {
					goodsList.onLoadMoreComplete();
					index--;
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
		}
	}
	
	/***点单*/
	private void point(){
		// The request body has the form {"OrderId": id, "Details": {key: quantity, ...}}.
		JSONObject jsonObject = new JSONObject();
		JSONObject details = new JSONObject();
		try {
			jsonObject.put("OrderId", orderId);
			for (Map.Entry<String, Integer> entry : adapter.map.entrySet()) {
				// Items with a zero quantity are left out of the details.
				if (entry.getValue()!=0) {
					details.put(entry.getKey(), entry.getValue());
				}
			}
			jsonObject.put("Details", details);
		} catch (JSONException e1) {
			// A JSON error is only printed, and the request below is still sent.
			e1.printStackTrace();
		}
		try {
			goodsApi.buyGoods(this, jsonObject, new HttpUtil.HttpRequestCallback<String>() {
				public void onSuccess(String result) {
					FeedBack<String> feedBack = JsonAnalysis.fromJson(result);
					// The server's message is shown whether or not the order succeeded.
					MyTost.remind(SinglePointActivity.this, feedBack.getMessage());
					if (!feedBack.getSuccess().equals("false")) {
						Intent intent = new Intent(SinglePointActivity.this,OrderInfoActivity.class);
						// Returns result code 6 to the calling screen and closes this one only
						// after a successful order.
						setResult(6, intent);
						finish();
					}
				}

				public void onError(VolleyError error) {
					// On a network error the screen stays open so the user can try again.
					MyTost.show(SinglePointActivity.this, "服务器或网络异常，请稍后重试...");
				}
			});
		} catch (Exception e) {
			MobclickAgent.reportError(this, "Single Point Activity:"+e.getMessage());
		}
	}
	
	/**
	 * Keeps the running total: what 5 subtracts the "price" string from the message data, and what
	 * 6 adds it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 5) {
					String money = msg.getData().getString("price");
					// Math.abs keeps the total non-negative. For example, 10.00 minus 12.50 gives
					// 2.50, not -2.50.
					totalMoney = Math.abs(totalMoney-Double.parseDouble(money));
					// Shows the total with a currency sign, for example 12.5 becomes "￥12.50".
					totalMoney_tv.setText("￥"+format.format(totalMoney));
				}else if (msg.what == 6) {
					String money = msg.getData().getString("price");
					totalMoney = Math.abs(totalMoney+Double.parseDouble(money));
					totalMoney_tv.setText("￥"+format.format(totalMoney));
				}
			} catch (Exception e) {
				// A missing or unparsable price is reported to analytics, and the total is left
				// unchanged.
				MobclickAgent.reportError(SinglePointActivity.this, "Single Point Activity:"+e.getMessage());
			}
			
		};
	};
	
	private void remindPoint(){
		String moneyMsg = totalMoney_tv.getText().toString().trim();
		// substring(1) drops the leading currency sign, so "￥0.00" means nothing is chosen and no
		// dialog is shown.
		if (moneyMsg.substring(1, moneyMsg.length()).equals("0.00")) {
			MyTost.remind(this, "请选择点单商品。");
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请确认是否点单。");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The order is sent only when the user confirms.
					point();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				// Cancel just closes the dialog.
				public void onClick(DialogInterface dialog, int which) {}
			});
			AlertDialog dialog = builder.create();	
			dialog.show();
		}
	}
	

	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
