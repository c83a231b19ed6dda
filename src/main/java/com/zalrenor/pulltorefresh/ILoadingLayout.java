/*
 * Contract for customising a pull-to-refresh loading view: its pull, refreshing, release and
 * last-updated labels, its drawable and its text typeface. Implementations decide how each value
 * is shown.
 */
package com.zalrenor.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 下拉刷新的layout
 */
public interface ILoadingLayout {
	/**
	 * 设置下拉标签
	 * 
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新标签
	 * 
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置释放标签
	 * 
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setTextTypeface(Typeface tf);
}
