/*
 * Feeds a ViewPager three fixed banner images and advances it on its own. A Timer thread fires
 * every five seconds, after a first five-second wait, and posts message 1 to a Handler. The
 * Handler moves the pager on its own thread in the order 0, 1, 2, 0, and so on. The timer is
 * cancelled when the pager is detached from its window.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltero.drunkktv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：首页Banner广告
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> listImageViews;
	private ViewPager viewPager;

	public ViewPagerAdapter(Context context, ViewPager viewPager) {
		this.viewPager = viewPager;
		this.context = context;
		listImageViews = new ArrayList<ImageView>();
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.ad1);
		listImageViews.add(imageView);
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.ad2);
		listImageViews.add(imageView);
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.ad3);
		listImageViews.add(imageView);
		// The handler, timer and task are field initializers, which Java runs before this
		// constructor body, so they already exist here.
		timer.schedule(timerTask, 5000, 5000);
		// The timer ends with the pager's screen, so it no longer holds the pager and context.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				timer.cancel();
			}
		});
	}

	@Override
	public int getCount() {
		return listImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are built once in the constructor and only added to or removed from the container,
		// never recreated.
		container.removeView(listImageViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listImageViews.get(position));
		return listImageViews.get(position);
	}

	/**
	 * A Handler built without a looper binds to the thread that creates the adapter, which must
	 * have one; the Timer thread does not touch views, it only posts messages here.
	 */
	Handler handler = new Handler() {
		int page = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// page walks 0, 1, 2 to match the three images. At 3 it shows page 0 and continues
				// from 1.
				if (page >= 0 && page < 3) {
					viewPager.setCurrentItem(page);
				} else {
					viewPager.setCurrentItem(0);
					page = 0;
				}
				page++;
			}
			// Runs for every message, not only message 1.
			notifyDataSetChanged();
		}
	};

	Timer timer = new Timer();
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
}
