/*
 * Supplies the three bundled banner drawables to a ViewFlow. With infinite looping on, it reports
 * Integer.MAX_VALUE pages and maps each page back onto the images by modulo, so the banner can
 * keep moving forward.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltero.drunkktv.R;

import java.util.Arrays;
import java.util.List;

/**
 * 首页Banner广告图片Adapter（ViewFlow用）
 */
public class ImagePagerAdapter extends BaseAdapter {

	/**
	 * This list is static and fixed at three entries, so every instance shows the same images.
	 */
	public static List<Integer> imageList = Arrays.asList(R.drawable.ad1, R.drawable.ad2, R.drawable.ad3);

	private LayoutInflater inflater;
	/** 循环播放时页数无限，第 position 页显示第 position % 张数 张 */
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageList.size();
	}

	public Integer getItem(int position) {
		// Example: position 7 with three images gives 7 % 3 = 1, the second drawable.
		return imageList.get(position % imageList.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_banner, null);
		}
		((ImageView) view.findViewById(R.id.banner_image)).setImageResource(getItem(position));
		return view;
	}
}
