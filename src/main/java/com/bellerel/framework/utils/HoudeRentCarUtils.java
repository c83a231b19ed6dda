/*
 * Static helper that cannot be instantiated; it forwards dp-to-pixel conversion to DimensUtils.
 */
package com.bellerel.framework.utils;

import android.content.Context;

import foundation.util.DimensUtils;

/**
 * 租车界面用到的尺寸换算。
 */
public class HoudeRentCarUtils {

	private HoudeRentCarUtils() {
	}

	/**
	 * dp 转 px，四舍五入。
	 */
	public static int dip2px(Context context, float dpValue) {
		return DimensUtils.dip2px(context, dpValue);
	}
}
