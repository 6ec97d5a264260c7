/*
 * Backs a list of game points entries. Callers append GamePointsFlow items one at a time with
 * addData or empty the list with clear, and each call tells the list to redraw. getView then fills
 * a recycled row with the game name, summary, time and points.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.GamePointsFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏积分明细：游戏、摘要、时间、积分增减
 */
public class GameAccountAdapter extends BaseAdapter {
	private List<GamePointsFlow> list;
	private LayoutInflater inflater;

	public GameAccountAdapter(Context context) {
		this.list = new ArrayList<GamePointsFlow>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GamePointsFlow getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(GamePointsFlow data) {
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
		GamePointsFlow flow = list.get(position);
		// A new row is inflated and its four TextViews are looked up once, then cached in the view
		// tag. Recycled rows reuse that cached holder, so findViewById runs only when a row is
		// created.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout parameters from the row XML are
			// not resolved against the list.
			view = inflater.inflate(R.layout.item_game_account, null);
			holder.game = (TextView) view.findViewById(R.id.gflow_game_name);
			holder.summary = (TextView) view.findViewById(R.id.gflow_summary);
			holder.datetime = (TextView) view.findViewById(R.id.gflow_datetime);
			holder.integral = (TextView) view.findViewById(R.id.gflow_integral);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.game.setText(flow.getGameName());
		holder.summary.setText(flow.getSummary());
		holder.datetime.setText(flow.getDatetime());
		holder.integral.setText(flow.getIntegral());
		return view;
	}

	class ViewHolder {
		TextView game, summary, datetime, integral;
	}
}
