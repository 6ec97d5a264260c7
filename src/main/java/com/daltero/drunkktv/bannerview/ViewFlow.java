/*
 * Lays adapter pages side by side, one view width apart, and moves between them by scrolling
 * itself. Only the current page and up to mSideBuffer neighbours on each side are kept as
 * children. setSelection jumps at once, while snapTo animates a 400 ms Scroller run; both rebuild
 * the children through fill and notify the FlowIndicator. Drags are clamped to the adjacent pages
 * and end in a snap, and the optional timer advances one page every mTimeSpan milliseconds.
 */
package com.daltero.drunkktv.bannerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向逐页滑动的Banner：第 p 页摆在 p*宽度 处，当前页两侧各保留 mSideBuffer 页，
 * 可按 mTimeSpan 定时自动翻到下一页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻到新的一页时回调 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private final List<View> mViews = new ArrayList<View>();
	/** mViews.get(0) 对应的位置 */
	private int mFirst;
	/**
	 * Position of the selected page; setSelection and snapTo scroll to mCurrent times the view
	 * width.
	 */
	private int mCurrent;
	/** 当前页两侧各保留的页数；循环播放时调用者传入实际图片张数，指示器按它画点 */
	int mSideBuffer = 2;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private FlowIndicator mIndicator;
	private final Scroller mScroller;
	/**
	 * Finger x in content coordinates (touch x plus scroll), so a drag's scroll target is mDownX
	 * minus the new finger x.
	 */
	private float mDownX;

	private final Runnable mFlow = new Runnable() {
		public void run() {
			// On the last page the timer only reschedules itself, so paging stops while the timer
			// keeps running.
			if (mCurrent + 1 < mAdapter.getCount()) {
				snapTo(mCurrent + 1);
			}
			postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		public void onChanged() {
			setSelection(mCurrent);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The setSelection(0) that follows builds the first page and shows it at scroll 0.
		mAdapter.registerDataSetObserver(mObserver);
		setSelection(0);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		setSelection(mCurrent);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing any pending post first keeps repeated calls from running two timers at once.
		removeCallbacks(mFlow);
		postDelayed(mFlow, mTimeSpan);
	}

	@Override
	public View getSelectedView() {
		int i = mCurrent - mFirst;
		return i >= 0 && i < mViews.size() ? mViews.get(i) : null;
	}

	@Override
	public void setSelection(int position) {
		// Stops a running snap so its remaining animation steps do not override the jump.
		mScroller.forceFinished(true);
		mCurrent = position;
		fill();
		// Before the first layout getWidth() is 0, so this scrolls to 0; onLayout repeats the
		// scroll once the width is known.
		scrollTo(mCurrent * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrent);
		}
	}

	/** 重建当前页及两侧缓冲页，同一位置沿用原来的View */
	private void fill() {
		if (mAdapter == null) {
			return;
		}
		// Old children are indexed by their previous position, so a page that stays in the window
		// gets its own view back as convertView.
		List<View> old = new ArrayList<View>(mViews);
		int oldFirst = mFirst;
		mViews.clear();
		removeAllViewsInLayout();
		// Example: mCurrent 5, buffer 2 and 10 pages keep positions 3 to 7; near the ends the
		// window is clipped to 0 and count-1.
		mFirst = Math.max(0, mCurrent - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, mCurrent + mSideBuffer);
		for (int p = mFirst; p <= last; p++) {
			int i = p - oldFirst;
			View child = mAdapter.getView(p, i >= 0 && i < old.size() ? old.get(i) : null, this);
			mViews.add(child);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			layoutChild(child, p);
		}
		invalidate();
	}

	private void layoutChild(View child, int position) {
		int w = getWidth(), h = getHeight();
		child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		// Child p is placed at x = p * width, so it becomes visible when the view scrolls to that
		// x.
		child.layout(position * w, 0, position * w + w, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// 高度未定时取最高的一页
			int tallest = 0;
			for (View child : mViews) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				tallest = Math.max(tallest, child.getMeasuredHeight());
			}
			height = resolveSize(tallest, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < mViews.size(); i++) {
			layoutChild(mViews.get(i), mFirst + i);
		}
		// Re-centres only when no snap is running, so a layout pass in the middle of an animation
		// does not cut it short.
		if (mScroller.isFinished()) {
			scrollTo(mCurrent * getWidth(), 0);
		}
	}

	/** 滑到某页：先切换当前页，再用动画滚过去 */
	private void snapTo(int position) {
		if (position != mCurrent) {
			mCurrent = position;
			fill();
			if (mIndicator != null) {
				mIndicator.onSwitched(getSelectedView(), mCurrent);
			}
		}
		// This runs even when the position is unchanged, which animates a spring-back after a
		// short drag.
		mScroller.startScroll(getScrollX(), 0, mCurrent * getWidth() - getScrollX(), 0, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null) {
			return false;
		}
		int w = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching stops both the animation and the auto-flow timer; the timer is posted again
			// on release if auto flow is on.
			mScroller.abortAnimation();
			removeCallbacks(mFlow);
			mDownX = ev.getX() + getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指拖动，最多拖到相邻的一页
			int x = (int) (mDownX - ev.getX());
			// Example: width 300 on page 2 with at least four pages clamps scrolling to 300..900.
			// On the first page min is 0, and on the last page max stays at that page.
			int min = Math.max(0, mCurrent - 1) * w, max = Math.min(mAdapter.getCount() - 1, mCurrent + 1) * w;
			scrollTo(Math.max(min, Math.min(max, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过五分之一页宽就翻页，否则弹回
			int dx = getScrollX() - mCurrent * w;
			// Example: width 300, mCurrent 2 and scrollX 680 give dx 80, which is more than 60, so
			// the flow moves to page 3.
			snapTo(dx > w / 5 ? mCurrent + 1 : dx < -w / 5 ? mCurrent - 1 : mCurrent);
			if (mAutoFlow) {
				postDelayed(mFlow, mTimeSpan);
			}
			break;
		}
		return true;
	}
}
