/*
 * Backs the list of ordered items on the order details page. Rows are appended one at a time with
 * addData or emptied with clear, each call notifying the list, and getView binds the name, unit
 * price times quantity, and subtotal into a recycled row.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.SinglePointDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的点单明细：商品名、数量、小计
 */
public class OrderInfoAdapter extends BaseAdapter {
	private List<SinglePointDetail> list;
	private LayoutInflater inflater;

	public OrderInfoAdapter(Context context) {
		this.list = new ArrayList<SinglePointDetail>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SinglePointDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(SinglePointDetail data) {
		list.add(data);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		SinglePointDetail detail = list.get(position);
		// New rows cache their three TextViews in a holder stored as the view tag; recycled rows
		// read it back instead of searching the layout again.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_order_info, null);
			holder.name = (TextView) view.findViewById(R.id.oinfo_goods_name);
			holder.quantity = (TextView) view.findViewById(R.id.oinfo_goods_quantity);
			holder.subtotal = (TextView) view.findViewById(R.id.oinfo_goods_subtotal);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(detail.getGoodsName());
		// The values are shown exactly as the server sent them and are not computed here. For
		// example, price 28 and quantity 2 read ￥28 x2, and the next line shows the server's
		// Subtotal unchanged.
		holder.quantity.setText("￥" + detail.getPrice() + " x" + detail.getQuantity());
		holder.subtotal.setText("￥" + detail.getSubtotal());
		return view;
	}

	class ViewHolder {
		TextView name, quantity, subtotal;
	}
}
