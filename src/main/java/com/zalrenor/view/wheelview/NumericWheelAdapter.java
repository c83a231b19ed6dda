/*
 * Maps wheel index i to the number minValue + i, formatted with the optional format string, over
 * minValue to maxValue inclusive.
 */
package com.zalrenor.view.wheelview;

/**
 * 数字滚轮：从 minValue 到 maxValue
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	/** 格式，如"%02d" */
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null. WheelView.onDraw relies on this to leave rows above
		// the first and below the last item empty.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1 to 12 gives 12 items, and 0 to 59 gives 60.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Counts the digits of the larger magnitude, plus one for a minus sign; -5 to 12 gives 2 +
		// 1 = 3. With "%02d" and 0 to 9, the formatted "09" raises the length from 1 to 2.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		if (format != null) {
			maxLen = Math.max(maxLen, String.format(format, maxValue).length());
		}
		return maxLen;
	}
}
