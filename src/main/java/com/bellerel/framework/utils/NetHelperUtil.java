package com.bellerel.framework.utils;

/**
 * 网络请求相关的开关。
 */
public class NetHelperUtil {

	/**
	 * 是否打印请求和响应日志，传给 LogUtils.e(boolean, String)。
	 */
	public static boolean LOG = true;

	/**
	 * Holds static switches only and is never instantiated.
	 */
	private NetHelperUtil() {
	}
}
