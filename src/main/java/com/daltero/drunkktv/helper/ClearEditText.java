/*
 * A text field that shows its right compound drawable only while it holds text, and clears itself
 * when that drawable's area is tapped. The drawable is captured once in the constructor, then
 * hidden or restored by onTextChanged as the content changes.
 */
package com.daltero.drunkktv.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时显示右侧图标（布局中的 drawableRight），点它清空
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable. It is kept here because setClearIconVisible removes it
		// from the view while the field is empty.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable != null) {
			// setCompoundDrawables uses the bounds already set on the drawable, so they are set
			// here from its own size.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The touch still reaches the normal handler, so focus and cursor placement keep working.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
