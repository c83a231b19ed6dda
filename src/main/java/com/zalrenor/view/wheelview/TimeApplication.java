/*
 * Holds one screen size in a static field. The instance method setPoint writes it, and the static
 * getPoint returns null until setPoint has been called.
 */
package com.zalrenor.view.wheelview;

import android.graphics.Point;

/**
 * 保存屏幕尺寸，时间选择弹框按它定宽
 */
public class TimeApplication {

	private static Point point;

	/**
	 * @param point 屏幕宽高(像素)
	 */
	public void setPoint(Point point) {
		TimeApplication.point = point;
	}

	public static Point getPoint() {
		return point;
	}
}
