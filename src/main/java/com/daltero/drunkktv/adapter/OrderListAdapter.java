/*
 * Shows orders in a list view, one row per OrderInfo in a list that addData, clear and remove
 * change. Binding a row fills the order number, the posting date, and the room number and advance
 * payment from the order's stock. It then maps the status code either to the success layout with
 * the pay amount or to a status button with a label. Each bind asks BusinessApi for the venue by
 * business id and writes its name into the row when the answer comes. The name view's tag holds
 * the bound order, so a stale answer is skipped.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.bean.OrderInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is public, so callers can change orders directly. Such changes show only after
	 * notifyDataSetChanged.
	 */
	public List<OrderInfo> list;
	
	public OrderListAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<OrderInfo>();
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addData(OrderInfo order) {
		list.add(order);
		notifyDataSetChanged();
	}
	
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike addData and clear, this does not notify the list view; the row stays until
	 * notifyDataSetChanged is called. A position out of range throws.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderInfo order = list.get(position);
		ViewHolder holder;
		// Row views are recycled, so every widget has to be set on each bind. That is why each
		// status branch sets both layouts.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_list, null);
			holder.orderNo = (TextView) convertView.findViewById(R.id.olist_orderno);
			holder.postTime = (TextView) convertView.findViewById(R.id.olist_post_time);
			holder.roomNo = (TextView) convertView.findViewById(R.id.olist_roomno);
			holder.earnest = (TextView) convertView.findViewById(R.id.olist_earnest);
			holder.needPay = (TextView) convertView.findViewById(R.id.olist_need_pay);
			holder.ktvName = (TextView) convertView.findViewById(R.id.olist_ktv_name);
			holder.success = (LinearLayout) convertView.findViewById(R.id.olist_success_layout);
			holder.status = (LinearLayout) convertView.findViewById(R.id.olist_status_layout);
			holder.showStatus = (Button) convertView.findViewById(R.id.olist_order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TextView ktvName_tv = holder.ktvName;
		
		holder.orderNo.setText(order.getNo());
		// Only the first ten characters of the post time are shown; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.postTime.setText(order.getPostTime().substring(0, 10));
		// A stock whose toString is empty counts as missing. Both fields are then blanked, so a
		// recycled row keeps no old values.
		if (order.getStock() != null && order.getStock().toString().length() > 0) {
			holder.roomNo.setText(order.getStock().getNo());
			holder.earnest.setText("￥" + order.getStock().getAdvancePayment());
		} else {
			holder.roomNo.setText("");
			holder.earnest.setText("");
		}
		// Each listed code picks a label. Only "0" shows the success layout instead of the status
		// button. Only "0" and "5" show the pay amount, and the other codes show "- -". A code not
		// listed leaves the three widgets as the recycled view had them.
		if (order.getStatus().equals("-2")) {
			holder.showStatus.setText("支付逾期");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("-1")) {
			holder.showStatus.setText("已取消");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("0")) {
			holder.success.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
			holder.needPay.setText("￥" + order.getPayAmount());
		} else if (order.getStatus().equals("1")) {
			holder.showStatus.setText("待预付");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("2")) {
			holder.showStatus.setText("待确认");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("3")) {
			holder.showStatus.setText("已确认");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("4")) {
			holder.showStatus.setText("消费中");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("- -");
		} else if (order.getStatus().equals("5")) {
			holder.showStatus.setText("待结账");
			holder.success.setVisibility(View.GONE);
			holder.status.setVisibility(View.VISIBLE);
			holder.needPay.setText("￥" + order.getPayAmount());
		}
		
		BusinessApi businessApi = new BusinessApi();
		// The venue name is fetched once per bind and is blank until it comes; on error it stays
		// blank. An answer that comes after the row's view was reused for another order is dropped.
		ktvName_tv.setText("");
		ktvName_tv.setTag(order);
		businessApi.ktvInfo(context, order.getBusinessId(), new HttpUtil.HttpRequestCallback<String>() {

			@Override
			public void onSuccess(String json) {
				FeedBack<KtvMessage> feedback = JsonAnalysis.fromJson(json, KtvMessage.class);
				// The name is written only when the flag is not "false" and the tag is still this
				// exact order object. Identity is used, not equals, so an equal but different
				// order object also counts as stale.
				if (!feedback.getSuccess().equals("false") && ktvName_tv.getTag() == order) {
					ktvName_tv.setText(feedback.getResult().getName());
				}
			}

			@Override
			public void onError(VolleyError error) {}
			
		});
		
		return convertView;
	}
	
	/**
	 * getView keeps one of these in each row's tag. success and status are the two alternative
	 * bottom layouts that the status code switches between.
	 */
	public class ViewHolder {
		TextView orderNo, postTime, roomNo, needPay, earnest, ktvName;
		LinearLayout success, status;
		Button showStatus;
	}
	
}
