/*
 * Converts between the gesture as an int array and its comma-joined string, stored under one key
 * through PreferencesUtils.
 */
package com.bellerel.lock.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 手势密码的保存、读取和清除。密码是依次连过的点的序号，以逗号分隔保存，
 * 例如 {0, 1, 2, 5} 保存为 "0,1,2,5"。
 */
public class LockUtil {

	private static final String LOCK_PWD = "lock_pwd";

	private LockUtil() {
	}

	/**
	 * 读取手势密码，没有设置时返回长度为 0 的数组。
	 */
	public static int[] getPwd(Context context) {
		// An empty string means no password, whether it was never set or was cleared by clearPwd.
		String pwd = PreferencesUtils.getString(context, LOCK_PWD, "");
		if (TextUtils.isEmpty(pwd)) {
			return new int[0];
		}
		String[] items = pwd.split(",");
		int[] indexs = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			// Integer.parseInt throws NumberFormatException if the stored text holds anything but
			// comma-separated integers.
			indexs[i] = Integer.parseInt(items[i]);
		}
		return indexs;
	}

	public static void setPwd(Context context, int[] indexs) {
		StringBuilder sb = new StringBuilder();
		// An empty array is saved as "", which getPwd reads back as no password.
		for (int i = 0; i < indexs.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(indexs[i]);
		}
		PreferencesUtils.putString(context, LOCK_PWD, sb.toString());
	}

	public static void clearPwd(Context context) {
		PreferencesUtils.putString(context, LOCK_PWD, "");
	}
}
