/*
 * Lists wine stock movements, one WineFlow per row, with date, time, amount and a summary hidden
 * behind a toggle button. Each row shows its quantity in just one of four columns, chosen by the
 * wine code, and the other three stay hidden. Rows are appended with addData and wiped with clear,
 * both of which refresh the list, while remove changes the list without refreshing it.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.WineFlow;

import java.util.ArrayList;
import java.util.List;

public class WineLibraryAdapter extends BaseAdapter {
	private Context context;
	public List<WineFlow> list;
	private LayoutInflater inflater;
	private boolean isShow = false;

	public WineLibraryAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<WineFlow>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public WineFlow getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(WineFlow wine) {
		this.list.add(wine);
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Unlike addData and clear, this does not call notifyDataSetChanged, so the caller must
	 * refresh the list afterwards; a position out of range throws IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		this.list.remove(position);
	}

	public class ViewHolder {
		TextView date; // 日期
		TextView time; // 时间
		TextView importedInOut; // 进口酒进出
		TextView redInOut; // 红瓶进出
		TextView beerInOut; // 啤酒进出
		TextView cupInOut; // 酒杯进出
		TextView inOutMoney; // 进出金额
		TextView summary; // 摘要
		ImageButton showSummary; // 显示摘要
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		isShow = false;
		final WineFlow wine = this.list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_wine_library, null);
			holder.date = (TextView) view.findViewById(R.id.wlibrary_date);
			holder.time = (TextView) view.findViewById(R.id.wlibrary_time);
			holder.importedInOut = (TextView) view
					.findViewById(R.id.wlibrary_improted_inout);
			holder.redInOut = (TextView) view.findViewById(R.id.wlibrary_red_inout);
			holder.beerInOut = (TextView) view
					.findViewById(R.id.wlibrary_beer_inout);
			holder.cupInOut = (TextView) view.findViewById(R.id.wlibrary_cup_inout);
			holder.inOutMoney = (TextView) view
					.findViewById(R.id.wlibrary_inout_money);
			holder.summary = (TextView) view
					.findViewById(R.id.wlibrary_summary_msg);
			holder.showSummary = (ImageButton) view
					.findViewById(R.id.wlibrary_show_summary);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			isShow = false;
			// A recycled row may still show the previous row's open summary, so the summary is
			// collapsed and its icon reset before binding.
			holder.showSummary.setImageResource(R.drawable.show_summary);
			holder.summary.setVisibility(View.GONE);
		}
		// All four quantity columns are hidden first and only the one matching the code is shown
		// below; a code matching none of the four leaves every column hidden.
		holder.cupInOut.setVisibility(View.GONE);
		holder.beerInOut.setVisibility(View.GONE);
		holder.redInOut.setVisibility(View.GONE);
		holder.importedInOut.setVisibility(View.GONE);

		final ImageButton show = holder.showSummary;
		final TextView summary = holder.summary;

		// The datetime is read as yyyy-MM-dd HH:mm: characters 2 to 10 give the two-digit year
		// through the day, and 11 to 16 give hours and minutes.
		holder.date.setText(wine.getDatetime().substring(2, 10));
		holder.time.setText(wine.getDatetime().substring(11, 16));
		// Each of the four codes has its own column, and the comparisons are exact and
		// case-sensitive.
		if (wine.getWineCode().equals("W1380")) {
			holder.importedInOut.setVisibility(View.VISIBLE);
			holder.importedInOut.setText(wine.getQuantity());
		} else if (wine.getWineCode().equals("W690")) {
			holder.redInOut.setVisibility(View.VISIBLE);
			holder.redInOut.setText(wine.getQuantity());
		} else if (wine.getWineCode().equals("W30")) {
			holder.beerInOut.setVisibility(View.VISIBLE);
			holder.beerInOut.setText(wine.getQuantity());
		} else if (wine.getWineCode().equals("W10")) {
			holder.cupInOut.setVisibility(View.VISIBLE);
			holder.cupInOut.setText(wine.getQuantity());
		}
		holder.inOutMoney.setText("￥" + wine.getMoney());
		holder.summary.setText("摘要：" + wine.getSummary());
		// The listener is replaced on each bind and works on the final summary and show
		// references, so it toggles only this row's views, judged by the summary's current
		// visibility.
		holder.showSummary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按本行摘要的显示状态切换，避免各行共用一个标志
				if (summary.getVisibility() != View.VISIBLE) {
					isShow = true;
					show.setImageResource(R.drawable.hide_summary);
					summary.setVisibility(View.VISIBLE);
				} else {
					isShow = false;
					show.setImageResource(R.drawable.show_summary);
					summary.setVisibility(View.GONE);
				}
			}
		});
		return view;
	}
}
