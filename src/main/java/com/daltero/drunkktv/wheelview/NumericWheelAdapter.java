/*
 * A WheelAdapter over the consecutive integers from min to max inclusive, where index i maps to
 * min+i, optionally formatted.
 */
package com.daltero.drunkktv.wheelview;

/**
 * 从 min 到 max 的整数滚轮项，可按 format 格式化（如 "%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public String getItem(int index) {
		// Out-of-range indexes give null; WheelView leaves those rows blank when it does not wrap.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}

	public int getItemsCount() {
		// For 0..59 this is 60.
		return maxValue - minValue + 1;
	}

	public int getMaximumLength() {
		// The longer of the first and last texts sets the wheel's width; for 1..12 this is max(1,
		// 2) = 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
