/*
 * A View that draws adapter items in rows around mCurrent, shifted by mOffset while a drag is in
 * progress. On DOWN it records y and notifies listeners that scrolling started. Each MOVE feeds
 * the finger delta to scroll, which steps mCurrent every time the offset passes half a row. UP or
 * CANCEL snaps back and notifies listeners that scrolling finished. setAdapter must precede
 * setCurrentItem, which reads the adapter's count; drawing and touch do nothing without an
 * adapter.
 */
package com.daltero.drunkktv.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选值的滚轮：显示 VISIBLE_ITEMS 行，中间一行为当前项，标签写在当前项右边
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private int mCurrent;
	private String mLabel = "";
	private boolean mCyclic;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	/** 拖动中未满一行的偏移（像素，向下为正） */
	private int mOffset;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The row height is twice the text size: 20 sp at density 3 is 60 px, giving 120 px rows
		// and a 600 px view.
		mItemHeight = (int) (mPaint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		int count = mAdapter.getItemsCount();
		// When cyclic, the index wraps: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11.
		// Otherwise it is clamped to the first or last item.
		mCurrent = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		mOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	/** 第 index 项的文字；循环时首尾相接，不循环时越界为null */
	private String item(int index) {
		int count = mAdapter.getItemsCount();
		if (mCyclic) {
			// Uses the same wrap as setCurrentItem; without it, the raw index reaches the adapter,
			// which returns null past the ends.
			index = (index % count + count) % count;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widest item's character count times the width of "0".
		int textWidth = mAdapter == null ? 0 : (int) mPaint.measureText("0") * mAdapter.getMaximumLength();
		// The text and label widths are each doubled because both are drawn centre-aligned at or
		// right of the view centre.
		int width = textWidth * 2 + (int) mPaint.measureText(mLabel) * 2 + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
		// 中间选中行的底色
		mPaint.setColor(0xFFEEEEEE);
		canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		// Subtracting half of descent+ascent centres the glyphs vertically on centerY.
		float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
		// Runs from -3 to 3, one row beyond the five visible at each end, so rows sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = item(mCurrent + i);
			if (text != null) {
				mPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(text, centerX, baseline + i * mItemHeight + mOffset, mPaint);
			}
		}
		mPaint.setColor(0xFF333333);
		// The label is centred one character past half the item width, to the right of the current
		// item.
		canvas.drawText(mLabel, centerX + mPaint.measureText("0") * (mAdapter.getMaximumLength() + 1), baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scroll((int) (event.getY() - mLastY));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手停在最近的一项上
			mOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this view.
		return true;
	}

	/** 拖动 dy 像素：每过半行换一项，不循环时到头为止 */
	private void scroll(int dy) {
		int count = mAdapter.getItemsCount();
		mOffset += dy;
		// With a 120 px row, an offset of 70 steps back one item and leaves -50, so the text stays
		// under the finger.
		while (mOffset > mItemHeight / 2 && (mCyclic || mCurrent > 0)) {
			mCurrent = (mCurrent - 1 + count) % count;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2 && (mCyclic || mCurrent < count - 1)) {
			mCurrent = (mCurrent + 1) % count;
			mOffset += mItemHeight;
		}
		// At a non-cyclic end, movement past the first or last item is discarded.
		if (!mCyclic && (mCurrent == 0 && mOffset > 0 || mCurrent == count - 1 && mOffset < 0)) {
			mOffset = 0;
		}
		invalidate();
	}
}
