/*
 * Lists friends for selection with a checkbox per row. The check state lives in isSelected, keyed
 * by member id, not in the views. addData appends a friend and resets every flag to false,
 * updateListView swaps the whole list, and getView reads the map to set each checkbox. Each bind
 * also fetches the friend's head image through MemberInfoApi. The ImageView is tagged with the
 * friend, so a late image for a recycled row is not shown.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFriendAdapter extends BaseAdapter implements SectionIndexer {
	
	private Context mContext;
	private LayoutInflater inflater;
	public List<ContactsInfo> friendList;
	/**
	 * Maps member id to a checked flag. It is public and returned by getIsSelected, so callers can
	 * change it. getView only reads it, so a change shows after the next notifyDataSetChanged.
	 */
	public HashMap<String, Boolean> isSelected;
	
	public class ViewHolder {
		TextView nickname_tv, address_tv;
		ImageView head_iv;
		public CheckBox isSelect;
	}
	
	public SelectFriendAdapter(Context context) {
		this.mContext = context;
		this.friendList = new ArrayList<ContactsInfo>();
		this.inflater = LayoutInflater.from(context);
		this.isSelected = new HashMap<String, Boolean>();
	}
	
	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Replaces the list reference and leaves isSelected alone. Every friend in the new list needs
	 * an entry there, or unboxing its flag in getView throws.
	 */
	public void updateListView(List<ContactsInfo> friendList) {
		this.friendList = friendList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public ContactsInfo getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Each call sets the flag of every friend in the list to false, not only the new one. For
	 * example, with A checked, adding B leaves both unchecked.
	 */
	public void addData(ContactsInfo friend) {
		friendList.add(friend);
		for (int i = 0; i < friendList.size(); i++) {
			isSelected.put(friendList.get(i).getMemberInfo().getId(), false);
			setIsSelected(isSelected);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list but keeps isSelected, so the flags of removed friends stay in the map.
	 */
	public void remove() {
		friendList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ContactsInfo item = friendList.get(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_select_friends, null);
			holder.nickname_tv = (TextView) view.findViewById(R.id.sfriend_nickname);
			holder.address_tv = (TextView) view.findViewById(R.id.sfriend_address);
			holder.head_iv = (ImageView) view.findViewById(R.id.sfriend_head);
			holder.isSelect = (CheckBox) view.findViewById(R.id.select_friend);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ImageView iv = holder.head_iv;
		
		// A non-empty remark name takes the place of the member's nickname.
		if (item.getRemarkName() != null && item.getRemarkName().length() > 0) {
			holder.nickname_tv.setText(item.getRemarkName());
		} else {
			holder.nickname_tv.setText(item.getMemberInfo().getNickname());
		}
		try {
			// The address shows only when city and district are both non-null. The try stops a
			// failure reading member info from breaking the row.
			if (item.getMemberInfo().getCity() != null && item.getMemberInfo().getDistrict() != null) {
				holder.address_tv.setVisibility(View.VISIBLE);
				holder.address_tv.setText(item.getMemberInfo().getCity() + " " + item.getMemberInfo().getDistrict());
			} else {
				holder.address_tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MemberInfoApi memberInfoApi = new MemberInfoApi();
		// The row's view may be reused before the answer comes; it then belongs to another friend.
		iv.setTag(item);
		try {
			// The head is requested at 128*128 on every bind. An exception thrown while starting
			// the request goes to the Umeng error report.
			memberInfoApi.getHead(mContext, item.getMemberInfo().getHead(), "128*128",
					new HttpUtil.HttpRequestCallback<Bitmap>() {

						@Override
						public void onSuccess(Bitmap bitmap) {
							// Identity check on the tag: only the friend this view still shows
							// gets the bitmap, or the male fallback on error.
							if (iv.getTag() == item)
								iv.setImageBitmap(bitmap);
						}

						@Override
						public void onError(VolleyError error) {
							if (iv.getTag() == item)
								iv.setImageResource(R.drawable.male);
						}
						
					});
		} catch (Exception e) {
			MobclickAgent.reportError(mContext, "Select Friend Adapter:" + e.getMessage());
		}
		// The checkbox is set only from isSelected, so a recycled view shows the flag of its new
		// friend. A missing id makes the unboxing throw.
		holder.isSelect.setChecked(getIsSelected().get(item.getMemberInfo().getId()));
		
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
}
