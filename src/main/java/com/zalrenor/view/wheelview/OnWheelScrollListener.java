package com.zalrenor.view.wheelview;

/**
 * 滚轮滚动的监听
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束，此时 wheel.getCurrentItem() 为停下的位置
	 */
	void onScrollingFinished(WheelView wheel);
}
