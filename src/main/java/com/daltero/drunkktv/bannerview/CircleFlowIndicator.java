/*
 * Draws one dot per page of a ViewFlow, taking the dot count from the flow's mSideBuffer, and
 * repaints whenever the flow scrolls or switches pages. The filled dot is worked out from the
 * flow's scroll offset, not from its selected position.
 */
package com.daltero.drunkktv.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner的圆点指示器：每张图一个点，当前页的点为实心橙色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mScrollX;
	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels, and each dot takes a slot four radii wide, which is 16 dp.
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		mScrollX = h;
		invalidate();
	}

	public void onSwitched(View view, int position) {
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.mSideBuffer;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (count() * 4 * mRadius) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (4 * mRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0 || mViewFlow.getWidth() == 0) {
			return;
		}
		// Example: width 400 and scroll 1300 give round(3.25) = 3, and with 3 dots 3 % 3 = 0, the
		// first dot. The modulo maps looping pages past the last image back onto the dots.
		int current = Math.round((float) mScrollX / mViewFlow.getWidth()) % count;
		float left = (getWidth() - count * 4 * mRadius) / 2 + 2 * mRadius;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == current ? 0xFFFF8800 : 0xFFCCCCCC);
			canvas.drawCircle(left + i * 4 * mRadius, getHeight() / 2f, mRadius, mPaint);
		}
	}
}
