package com.zalrenor.view.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
	/** 条目个数 */
	int getItemsCount();

	/** 第index个条目显示的文字 */
	String getItem(int index);

	/** 条目文字的最大长度，用于测量宽度 */
	int getMaximumLength();
}
