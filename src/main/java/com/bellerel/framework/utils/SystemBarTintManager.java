/*
 * Adds one top-aligned View, as tall as the system status bar, to the activity's decor view when
 * constructed. Later calls only show, hide or recolor it. The view starts hidden, so
 * setStatusBarTintEnabled(true) is needed before any color appears.
 */
package com.bellerel.framework.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：在窗口设为 FLAG_TRANSLUCENT_STATUS 之后，往 DecorView 顶部加一个
 * 状态栏高度的 View，用它的背景色作为状态栏颜色。
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		// Width fills the decor; height is the platform status-bar dimen, or 0 if that resource
		// can't be found.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
	}

	/**
	 * 显示或隐藏状态栏着色层。
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	private static int getStatusBarHeight(Resources res) {
		// Looked up by name in the android package; getIdentifier returns 0 when no such resource
		// exists.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return res.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
