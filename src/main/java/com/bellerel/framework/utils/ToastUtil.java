/*
 * Shows short toasts through a static context. init must set that context before the context-free
 * overloads, debug or error are called. debug and error show their message only while isDebug is
 * true, and it starts true.
 */
package com.bellerel.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Context mContext;
	private static boolean isDebug = true;

	public static void init(Context context){
		mContext = context;
	}
	
	public static void showToast(String tip) {
		Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resID) {
		showToast(mContext.getResources().getString(resID));
	}

	public static void debug(String debugMsg) {
		if (isDebug) {
			Toast.makeText(mContext, debugMsg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void error(String debugMsg) {
		if (isDebug) {
			Toast.makeText(mContext, debugMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
