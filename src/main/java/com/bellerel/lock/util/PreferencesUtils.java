/*
 * Static access to the single private SharedPreferences file named by PREFERENCE_NAME. Each call
 * reopens the file from the given context. Every write uses commit(), which blocks until saved and
 * returns whether it succeeded.
 */
package com.bellerel.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据（userId、token、手势密码等）的读写，统一存放在名为 "preferences" 的文件中，
 * 锁屏界面也直接从该文件读取 token。
 */
public class PreferencesUtils {

	/**
	 * Public so other code can open the same file directly; renaming it would leave already saved
	 * values unreachable.
	 */
	public static final String PREFERENCE_NAME = "preferences";

	private PreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回 null。
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过时返回 false。
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}
}
