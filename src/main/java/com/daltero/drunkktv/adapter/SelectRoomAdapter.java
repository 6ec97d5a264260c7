/*
 * Lists bookable room time slots as radio-button tiles, one RoomInfoSku per row, appended with
 * addData and wiped with clear, both of which refresh the list. getView styles each tile by
 * whether its slot is booked, locked or free. It labels the tile with the month-day and a weekday
 * name from dayForWeek, and checks only the tile whose position equals index.
 */
package com.daltero.drunkktv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.RoomInfoSku;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：可选时间
 */
public class SelectRoomAdapter extends BaseAdapter {
	private Context context;
	private List<RoomInfoSku> list;
	private LayoutInflater inflater;
	/**
	 * Position of the selected tile, or -1 when none is checked; it is public so outside code can
	 * set it, and getView reads it only while drawing, so a change shows after the list is
	 * refreshed.
	 */
	public int index = -1;

	public SelectRoomAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<RoomInfoSku>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public RoomInfoSku getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(RoomInfoSku data) {
		this.list.add(data);
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public RadioButton select;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		RoomInfoSku data = this.list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = this.inflater.inflate(R.layout.item_select_room, null);
			holder.select = (RadioButton) view.findViewById(R.id.select_btn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The label code reads this string as starting with a yyyy-MM-dd date: characters 5 to 10
		// give the MM-dd part, and 0 to 10 give the whole date for the weekday.
		String time = data.getAtDatetime();
		// 已被选定时间
		if (data.getIsBespoken().equals("true")) {
			holder.select.setBackgroundResource(R.drawable.has_been_selected);
			holder.select.setTextColor(this.context.getResources().getColor(
					R.color.app_text));
			holder.select.setClickable(false);
			holder.select.setChecked(false);
		} else {
			// 不可选时间
			if (data.getIsLock().equals("true")) {
				holder.select
						.setBackgroundResource(R.drawable.can_not_be_selected);
				holder.select.setTextColor(this.context.getResources()
						.getColor(R.color.app_text_gray));
				holder.select.setClickable(false);
				holder.select.setChecked(false);
			} else {
				// 可选时间: a reused tile loses a taken or locked look
				holder.select.setBackgroundResource(R.drawable.select_room_bg);
				holder.select.setTextColor(this.context.getResources().getColor(
						R.color.app_text));
			}
		}
		// 设置可选(或已选)时间显示
		if (position == 0) {
			holder.select.setText("今天" + time.substring(5, 10)
					+ dayForWeek(time.substring(0, 10)));
		}
		if (position == 1) {
			holder.select.setText("明天" + time.substring(5, 10)
					+ dayForWeek(time.substring(0, 10)));
		}
		if (position == 2) {
			holder.select.setText("后天" + time.substring(5, 10)
					+ dayForWeek(time.substring(0, 10)));
		}
		if (position != 0 && position != 1 && position != 2) {
			holder.select.setText(time.substring(5, 10)
					+ dayForWeek(time.substring(0, 10)));
		}

		// 选中状态
		if (this.index == position) {
			holder.select.setChecked(true);
		} else {
			holder.select.setChecked(false);
		}
		return view;
	}

	/**
	 * 查询传过来的日期是星期几（日期传值类型为yyyy-MM-dd）
	 */
	@SuppressLint("SimpleDateFormat")
	public String dayForWeek(String pTime) {
		// Monday-first names, so index 0 is Monday and 6 is Sunday.
		String[] week = new String[] { "周一", "周二", "周三", "周四", "周五", "周六",
				"周日" };

		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// If parsing fails, the stack trace is printed and c keeps the current moment, so
			// today's weekday is returned.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int dayForWeek = 0;
		// Calendar numbers Sunday 1 and Monday 2; Sunday is moved to 7 and the others drop by one,
		// so Monday's 2 becomes 1 and reads week[0], and Sunday reads week[6].
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return week[dayForWeek - 1];
	}
}
