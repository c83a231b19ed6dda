/*
 * Maps each activity to a SwipeBackPage that holds its swipe-back flag, creating the page on first
 * lookup.
 */
package com.bellerel.framework.swipback;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 右滑返回：每个 Activity 对应一个 SwipeBackPage，记录是否允许右滑关闭。
 */
public class SwipeBackHelper {

	/**
	 * Weak keys let a destroyed activity be collected without explicit removal; its page goes with
	 * it.
	 */
	private static final Map<Activity, SwipeBackPage> pages = new WeakHashMap<Activity, SwipeBackPage>();

	private SwipeBackHelper() {
	}

	/**
	 * 取得 activity 对应的页面，没有时新建一个（默认允许右滑）。
	 */
	public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
		// The method is synchronized, so two threads can't create two pages for one activity.
		SwipeBackPage page = pages.get(activity);
		if (page == null) {
			page = new SwipeBackPage();
			pages.put(activity, page);
		}
		return page;
	}

	public static class SwipeBackPage {

		private boolean swipeBackEnable = true;

		public SwipeBackPage setSwipeBackEnable(boolean enable) {
			this.swipeBackEnable = enable;
			// Returns this so calls can be chained.
			return this;
		}
	}
}
