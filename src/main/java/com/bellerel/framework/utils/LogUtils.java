/*
 * Static logging gate: every method prints only while the flag set by debug() is true, and that
 * flag starts false.
 */
package com.bellerel.framework.utils;

import android.util.Log;

/**
 * 日志工具，debug(false) 之后不再输出。
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	private static boolean isDebug = false;

	private LogUtils() {
	}

	/**
	 * 打开或关闭日志输出。
	 */
	public static void debug(boolean debug) {
		isDebug = debug;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			// Concatenating with "" turns a null message into the text "null".
			Log.d(tag, "" + msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, "" + msg);
		}
	}

	/**
	 * 只有 log 为 true（例如 NetHelperUtil.LOG）时才输出。
	 */
	public static void e(boolean log, String msg) {
		// Two gates apply here: this argument, and then the debug flag checked in e(String).
		if (log) {
			e(msg);
		}
	}
}
