/*
 * An AdapterView that creates a view for every adapter item up front and lays them out left to
 * right, each at its measured width. The whole strip scrolls with scrollTo. A data change from the
 * adapter rebuilds all children through fill, passing the old child at the same index as the
 * convertView. onLayout records the total content width, which the gesture listener uses to clamp
 * scrolling. A tap is mapped to an item by adding the scroll offset to its x and finding the child
 * whose bounds contain it.
 */
package com.daltero.drunkktv.mylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排开全部项的列表，可左右拖动，点一项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mContentWidth;
	private final GestureDetector mGesture;

	/**
	 * Registered in setAdapter; only onChanged is overridden, so invalidation does not rebuild.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true on down is needed for GestureDetector to go on delivering scroll and
			// tap events.
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Clamps to 0..contentWidth-width: with content 900, width 400, scrollX 480 and
				// distanceX 50, this gives min(500, 530) = 500. When the content is narrower than
				// the view, max makes it 0.
				scrollTo(Math.max(0, Math.min(mContentWidth - getWidth(), getScrollX() + (int) distanceX)), 0);
				return true;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out in content coordinates, so the scroll offset turns the
				// tap's view x into content x.
				float x = e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because fill adds exactly
						// one child per position, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the previous adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fill();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按Adapter重建全部子项，同一位置沿用原来的View */
	private void fill() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// The view that sat at the same index is offered for reuse; indexes beyond the old
			// child count get null.
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			// addViewInLayout avoids a layout pass per child; the single requestLayout after the
			// loop covers them all.
			addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		// Children get the parent's exact height when it is fixed; otherwise their height is
		// unconstrained.
		int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child take its natural width, and these widths sum to
			// the content width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize caps the width at the parent's limit, so wider content is reached by
		// scrolling.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is top-aligned at y 0.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
