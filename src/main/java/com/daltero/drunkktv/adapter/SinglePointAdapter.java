/*
 * Shows orderable goods with name, stock and discounted price, plus a struck-through original
 * price when there is a discount, and minus and plus buttons for an order count. Counts live in
 * map keyed by goods id, so getView restores each row's count when a recycled view is bound again,
 * rather than trusting the TextView. Each plus click posts message 6, and each minus click from a
 * nonzero count posts message 5, to the handler passed in. Both messages carry the discounted
 * price in a bundle under "price".
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：单点商品
 */
public class SinglePointAdapter extends BaseAdapter {
	private Context context;
	public List<GoodsInfo> list;
	private LayoutInflater inflater;
	public Handler handler;
	/**
	 * Goods id to chosen count; the button listeners write it, getView reads it back, and clear
	 * leaves it untouched.
	 */
	public Map<String, Integer> map;

	public SinglePointAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.list = new ArrayList<GoodsInfo>();
		this.inflater = LayoutInflater.from(context);
		this.map = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public GoodsInfo getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(GoodsInfo info) {
		this.list.add(info);
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView goodsName; // 商品名称
		TextView goodsPrice; // 商品单价
		TextView goodsDiscountPrice; // 商品折后价
		TextView goodsStock1; // 商品库存
		TextView goodsNumber; // 商品数量
		ImageButton minus; // 数量-
		ImageButton plus; // 数量+
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		final GoodsInfo goodsInfo = this.list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_single_point, null);
			holder.goodsName = (TextView) view
					.findViewById(R.id.spoint_goods_name);
			holder.goodsPrice = (TextView) view
					.findViewById(R.id.spoint_unit_price);
			holder.goodsDiscountPrice = (TextView) view
					.findViewById(R.id.spoint_discount_price);
			holder.goodsStock1 = (TextView) view.findViewById(R.id.spoint_stock1);
			holder.goodsNumber = (TextView) view
					.findViewById(R.id.spoint_goods_number);
			holder.minus = (ImageButton) view
					.findViewById(R.id.spoint_goods_minus);
			holder.plus = (ImageButton) view.findViewById(R.id.spoint_goods_plus);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Views are recycled, so count and price visibility are reset first; otherwise a row with
		// no map entry would show the previous row's count or hidden price.
		holder.goodsNumber.setText("0");
		holder.goodsPrice.setVisibility(View.VISIBLE);
		holder.goodsName.setText(goodsInfo.getName());
		holder.goodsStock1.setText(goodsInfo.getStock());
		holder.goodsDiscountPrice.setText("￥" + goodsInfo.getDiscountPrice());
		// The discount is read as a fraction: "1" gives 100.0, whose text "100.0" matches, so the
		// original price is hidden; "0.5" gives 50.0, so the original price is shown struck
		// through. A parse failure is printed and leaves the original price visible with whatever
		// text it already had.
		try {
			if ("100.0".equals(Double.parseDouble(goodsInfo.getDiscount())
					* 100 + "")) {
				holder.goodsPrice.setVisibility(View.GONE);
			} else {
				holder.goodsPrice.setText("￥" + goodsInfo.getPrice());
				holder.goodsPrice.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Scans the map for this goods id; at most one key can match, since map keys are unique.
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			if (entry.getKey().equals(goodsInfo.getId())) {
				holder.goodsNumber.setText(String.valueOf(entry.getValue()));
			}
		}

		// Final copy so the listeners write into this row's count view; the listeners are replaced
		// on every bind, so they always act on the goods currently shown.
		final TextView goodsNum = holder.goodsNumber;
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String countText = goodsNum.getText().toString().trim();
				if (null != countText && countText.length() > 0) {
					// The count drops by one but not below zero: from 3 it becomes 2, is saved and
					// posts message 5; from 0 it stays 0 and posts nothing.
					int subnum = Integer.valueOf(countText) - 1;
					goodsNum.setText(String.valueOf(subnum < 1 ? 0 : subnum));

					int count = Integer.parseInt(goodsNum.getText().toString()
							.trim());
					map.put(goodsInfo.getId(), count);
					// Checks the count from before the click, so only a click that actually
					// lowered the count notifies the handler.
					if (Integer.parseInt(countText) != 0) {
						map.put(goodsInfo.getId(), count);
						Message m = handler.obtainMessage(5);
						Bundle b = new Bundle();
						b.putString("price", goodsInfo.getDiscountPrice());
						m.setData(b);
						handler.sendMessage(m);
					}
				} else {
					// Empty count text is treated as zero and saved as such.
					goodsNum.setText(String.valueOf(0));
					int count = Integer.parseInt(goodsNum.getText().toString()
							.trim());
					map.put(goodsInfo.getId(), count);
				}
			}
		});

		holder.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String countText = goodsNum.getText().toString().trim();
				if (null != countText && countText.length() > 0) {
					// From 2 the count becomes 3, is saved in map, and message 6 is posted;
					// nothing here caps it at the stock.
					int addnum = Integer.valueOf(countText) + 1;
					goodsNum.setText(String.valueOf(addnum));

					int count = Integer.parseInt(goodsNum.getText().toString()
							.trim());
					map.put(goodsInfo.getId(), count);

					Message m = handler.obtainMessage(6);
					Bundle b = new Bundle();
					b.putString("price", goodsInfo.getDiscountPrice()); // 折后价格
					m.setData(b);
					handler.sendMessage(m);
				} else {
					// Empty text counts as zero, so the count becomes 1, but this branch posts no
					// message.
					goodsNum.setText(String.valueOf(1));
					int count = Integer.parseInt(goodsNum.getText().toString()
							.trim());
					map.put(goodsInfo.getId(), count);
				}
			}
		});

		return view;
	}
}
