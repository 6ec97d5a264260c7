/*
 * Backs the message center list. Messages are appended with addData or dropped with clear, and
 * getView fills recycled rows with title, date and body. The edit-mode flag and the selection map
 * are static, so every instance, and any code that toggles them, shares one state; the list must
 * be redrawn after they change for the checkboxes to follow.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心列表：标题、时间、内容；编辑状态（flag）下每行显示选择框
 */
public class MessageCenterAdapter extends BaseAdapter {
	/** 是否处于编辑状态 */
	public static boolean flag = false;
	/** 各行（按位置）是否选中 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private List<Message> list;
	private LayoutInflater inflater;

	public MessageCenterAdapter(Context context) {
		this.list = new ArrayList<Message>();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live map itself, so callers mark rows by putting position keys into it.
	 */
	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(Message data) {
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
		Message message = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_message_center, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.message_check);
			holder.title = (TextView) view.findViewById(R.id.message_title);
			holder.date = (TextView) view.findViewById(R.id.message_date);
			holder.body = (TextView) view.findViewById(R.id.message_body);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Checkbox visibility and checked state are set on every bind, because a recycled row may
		// still carry the state of a different position.
		holder.checkBox.setVisibility(flag ? View.VISIBLE : View.GONE);
		// A position that is missing from the map, or mapped to null, shows unchecked;
		// Boolean.TRUE.equals avoids unboxing a null.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		holder.title.setText(message.getMsg_title());
		// A message without custom content shows an empty date instead of dereferencing null.
		holder.date.setText(message.getMsg_customContent() == null ? "" : message.getMsg_customContent().getMessageDate());
		holder.body.setText(message.getMsg_body());
		return view;
	}

	public class ViewHolder {
		public CheckBox checkBox;
		TextView title, date, body;
	}
}
