/*
 * Reads and writes booleans in the app's default SharedPreferences. Writes use commit(), which
 * blocks the calling thread until the value is saved.
 */
package com.bellerel.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用设置（如手势锁开关）的读写，存放在默认的 SharedPreferences 中。
 */
public class PreferenceUtil {

	private SharedPreferences mPreferences;

	public PreferenceUtil(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// The commit() result is dropped, so callers can't tell whether the write succeeded.
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
