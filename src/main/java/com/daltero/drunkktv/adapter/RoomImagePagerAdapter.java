/*
 * Feeds a ViewFlow with room photos loaded from a list of URLs through a Volley ImageLoader. The
 * loader uses MyRequestQueue's queue and a BitmapDiskCache. As with the bundled banner adapter,
 * infinite looping reports Integer.MAX_VALUE pages and wraps positions by modulo.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.helper.BitmapDiskCache;
import com.daltero.drunkktv.util.MyRequestQueue;

import java.util.ArrayList;

/**
 * 包房图片Banner Adapter（ViewFlow用），按图片地址加载
 */
public class RoomImagePagerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> imageUrlList;
	private ImageLoader imageLoader;
	/** 循环播放时页数无限，第 position 页显示第 position % 张数 张 */
	private boolean isInfiniteLoop;

	public RoomImagePagerAdapter(Context context, ArrayList<String> imageUrlList) {
		this.inflater = LayoutInflater.from(context);
		this.imageUrlList = imageUrlList;
		// One loader is created per adapter, so every getView call shares the same queue and
		// cache.
		this.imageLoader = new ImageLoader(MyRequestQueue.getQueue(context), new BitmapDiskCache(context));
	}

	public RoomImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
	}

	public String getItem(int position) {
		// The URL list must not be empty, because modulo by zero throws. Example: five URLs and
		// position 12 give index 2.
		return imageUrlList.get(position % imageUrlList.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_banner, null);
		}
		ImageView image = (ImageView) view.findViewById(R.id.banner_image);
		// error_image is used both as the placeholder while a photo loads and as the image shown
		// if loading fails.
		imageLoader.get(getItem(position), ImageLoader.getImageListener(image, R.drawable.error_image, R.drawable.error_image));
		return view;
	}
}
