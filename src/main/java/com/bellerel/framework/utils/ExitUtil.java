/*
 * Lazily created singleton holding a list of activities that callers add and remove by hand.
 */
package com.bellerel.framework.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开着的 Activity，单例。
 */
public class ExitUtil {

	private static ExitUtil instance;

	/**
	 * remove() drops the first equal entry, and Activity equality is identity.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitUtil() {
	}

	public static synchronized ExitUtil getInstance() {
		if (instance == null) {
			instance = new ExitUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}
}
