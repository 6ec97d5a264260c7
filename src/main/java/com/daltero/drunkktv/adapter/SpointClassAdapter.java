/*
 * Lists goods categories for the ordering page. The entry at selectIndex is coloured with the
 * theme colour and every other entry with the normal text colour.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.GoodsClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 点单页的商品分类，选中的分类高亮
 */
public class SpointClassAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsClassInfo> list;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first category is highlighted until setSelectIndex is called.
	 */
	private int selectIndex;

	public SpointClassAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<GoodsClassInfo>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsClassInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(GoodsClassInfo data) {
		list.add(data);
		notifyDataSetChanged();
	}

	public void setSelectIndex(int selectIndex) {
		// This does not notify the list; the caller has to refresh it for the new highlight to
		// appear.
		this.selectIndex = selectIndex;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_spoint_class, null);
		}
		TextView name = (TextView) view.findViewById(R.id.spoint_class_name);
		name.setText(list.get(position).getName());
		// The colour is set on every bind, both ways, because a recycled row may come from the
		// highlighted position.
		name.setTextColor(context.getResources().getColor(position == selectIndex ? R.color.app_theme : R.color.app_text));
		return view;
	}
}
