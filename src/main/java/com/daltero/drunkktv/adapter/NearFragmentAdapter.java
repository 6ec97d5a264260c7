/*
 * Feeds a list view with nearby venues, one row per KtvMessage held in an in-memory list that
 * addData and clear change. Binding a row fills the name, city and district, a certification badge
 * and a distance from the location stored in LoginSharedPreferences. Every bind then asks
 * BusinessApi for the venue's image list. The first image's storage path is rewritten into a
 * thumbnail path and loaded through the shared ImageLoader. The image view's tag holds the bound
 * venue, so a late answer meant for a recycled row is ignored.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.BusinessApi;
import com.daltero.drunkktv.bean.FeedBackList;
import com.daltero.drunkktv.bean.KtvImage;
import com.daltero.drunkktv.bean.KtvMessage;
import com.daltero.drunkktv.helper.BitmapDiskCache;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.helper.LoginSharedPreferences;
import com.daltero.drunkktv.helper.Saber;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearFragmentAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One loader serves every row. It fetches through the request queue given to the constructor
	 * and keeps bitmaps in a BitmapDiskCache built on the same context.
	 */
	private ImageLoader imageLoader;
	
	private List<KtvMessage> list;
	
	/**
	 * Stored as the row view's tag, so a recycled view is bound again without calling
	 * findViewById.
	 */
	public class ViewHolder {
		TextView ktv_name,ktv_msg,distance,cert,notCert;
		NetworkImageView ktv_head;
	}
	
	public NearFragmentAdapter(Context context, RequestQueue mQueue) {
		this.context = context;
		this.list = new ArrayList<KtvMessage>();
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(mQueue, new BitmapDiskCache(context));
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KtvMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it shifts when the list is cleared and refilled.
		return position;
	}
	
	/**
	 * Each call notifies the list view, so adding n venues one by one asks for n redraws.
	 */
	public void addData(KtvMessage ktv) {
		list.add(ktv);
		notifyDataSetChanged();
	}
	
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		KtvMessage item = list.get(position);
		ViewHolder holder;
		
		// A null view means there is no recycled row. Otherwise the holder in its tag is reused,
		// and every widget below must be set again.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_near_fragment, null);
			holder.ktv_name = (TextView) view.findViewById(R.id.near_ktv_name);
			holder.ktv_msg = (TextView) view.findViewById(R.id.near_ktv_msg);
			holder.distance = (TextView) view.findViewById(R.id.near_distance);
			holder.cert = (TextView) view.findViewById(R.id.near_cert);
			holder.notCert = (TextView) view.findViewById(R.id.near_not_cert);
			holder.ktv_head = (NetworkImageView) view.findViewById(R.id.near_ktv_head);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final NetworkImageView iv = holder.ktv_head;
		holder.ktv_name.setText(item.getName());
		
		// The city is shown only together with a non-empty district. Without a district the line
		// is blanked, so a recycled row does not keep the previous venue's text.
		if (item.getDistrict() != null && item.getDistrict().length() > 0) {
			holder.ktv_msg.setText(item.getCity() + " " + item.getDistrict());
		} else {
			holder.ktv_msg.setText("");
		}
		// Status "0" shows the cert badge and hides the other; any other non-empty value does the
		// reverse. A null or empty status changes neither badge, so both stay as the view last had
		// them.
		if (item.getStatus() != null && item.getStatus().length() > 0) {
			if (item.getStatus().equals("0")) {
				holder.cert.setVisibility(View.VISIBLE);
				holder.notCert.setVisibility(View.GONE);
			} else {
				holder.notCert.setVisibility(View.VISIBLE);
				holder.cert.setVisibility(View.GONE);
			}
		}
		//距离
		try {
			// The stored location and the venue's coordinates are all strings. A null or
			// non-numeric value throws and lands in the catch below.
			double mLatitude = Double.parseDouble(LoginSharedPreferences.getPreferences(context).getLatitude());
			double mLongitude = Double.parseDouble(LoginSharedPreferences.getPreferences(context).getLongitude());
			
			int distance = (int) Math.floor(Saber.distance(mLongitude, mLatitude, Double.valueOf(item.getLongitude()), Double.valueOf(item.getLatitude())));
			// Below 1000 the whole number is shown with 米, e.g. 850 gives 约850米. Otherwise it is
			// divided by 1000 and shown with one decimal and 千米, e.g. 1234 gives 约1.2千米.
			if (distance < 1000) {
				holder.distance.setText("约" + distance + "米");
			} else {
				DecimalFormat df = new DecimalFormat("0.0");
				holder.distance.setText("约" + df.format(distance / 1000.0) + "千米");
			}
		} catch (Exception e) {
			// Any failure leaves the distance blank and sends the message to the Umeng error
			// report instead of breaking the list.
			holder.distance.setText("");
			MobclickAgent.reportError(context, "Near Fragment Adapter:" + e.getMessage());
		}
		
		//头像
		BusinessApi businessApi = new BusinessApi();
		// The image list is requested again every time this row is bound. The row's view may be
		// reused before the answer comes; the answer is then for another venue and is dropped.
		iv.setTag(item);
		businessApi.ktvImage(context, item.getId(), new HttpUtil.HttpRequestCallback<String>() {

			@Override
			public void onSuccess(String json) {
				// This compares identity with the item captured at bind time. If the tag now holds
				// another venue, the view was rebound and this answer is skipped.
				if (iv.getTag() != item) {
					return;
				}
				FeedBackList<KtvImage> feedback = JsonAnalysis.fromJsonList(json, KtvImage.class);
				// A "false" success flag sets the microphone drawable as the background and leaves
				// the image URL as it was.
				if (feedback.getSuccess().equals("false")) {
					iv.setBackgroundResource(R.drawable.microphone);
				} else {
					if (feedback.getResult().size() > 0) {
						try {
							String storageId = feedback.getResult().get(0).getStorageId();
							// This inserts Thumbnail/ before the last path segment and appends
							// /100/100, e.g. a/b/c becomes a/b/Thumbnail/c/100/100. With no slash
							// the index is -1 and the result starts with Thumbnail/. A null id
							// throws and is only printed.
							int index = storageId.lastIndexOf("/");
							storageId = storageId.substring(0, index + 1) + "Thumbnail/" + storageId.substring(index + 1, storageId.length()) + "/100/100";
							iv.setDefaultImageResId(R.drawable.microphone);
							iv.setErrorImageResId(R.drawable.microphone);
							iv.setImageUrl(storageId, imageLoader);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// With an empty image list, a null URL is passed so the view stops using
						// any image URL from an earlier bind.
						iv.setBackgroundResource(R.drawable.microphone);
						iv.setImageUrl(null, imageLoader);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				// A network error only records the microphone as the view's error image; no image
				// is requested.
				iv.setErrorImageResId(R.drawable.microphone);
			}
			
		});
		
		return view;
	}
	
}
