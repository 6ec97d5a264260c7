/*
 * Lists KTV rooms as rows showing room number, suggested headcount and price, reusing row views
 * through a ViewHolder. Rooms are only appended, one per addDatas call, and each addition
 * refreshes the list.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltero.drunkktv.R;
import com.daltero.drunkktv.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV包房Adapter
 */
public class KtvRoomAdapter extends BaseAdapter {
    /**
     * Rows are built from this inflater; the stored context is not used again after construction.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<RoomInfo> list;

    public KtvRoomAdapter(Context context) {
        this.context = context;
        list = new ArrayList<RoomInfo>();
        inflater = LayoutInflater.from(context);

    }

    public int getCount() {
        return list.size();
    }

    public RoomInfo getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加
     *
     * @param roomInfo
     */
    public void addDatas(RoomInfo roomInfo) {
        // Each single addition triggers a full refresh of the list view.
        list.add(roomInfo);
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RoomInfo roomInfo = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ktv_room, null);
            holder.room_number = (TextView) convertView.findViewById(R.id.room_number);
            holder.room_suggest = (TextView) convertView.findViewById(R.id.room_suggest);
            holder.room_cost = (TextView) convertView.findViewById(R.id.room_cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind so a recycled row never shows another room's values. If
        // anything here throws, the trace is printed and the remaining fields keep their old text.
        try {
            holder.room_number.setText(roomInfo.getNo());
            // A blank interval sets empty text rather than leaving the previous room's value; e.g.
            // "4-6" is shown as "4-6人".
            if (roomInfo.getPeoplesInterval() != null && roomInfo.getPeoplesInterval().length() > 0)
                holder.room_suggest.setText(roomInfo.getPeoplesInterval() + "人");
            else
                holder.room_suggest.setText("");
            // The price is prefixed with the yuan sign, e.g. 128 is shown as "￥128".
            holder.room_cost.setText("￥" + roomInfo.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the three row TextViews so findViewById runs only when a row view is first inflated.
     */
    class ViewHolder {
        TextView room_number, room_suggest, room_cost;
    }

}
