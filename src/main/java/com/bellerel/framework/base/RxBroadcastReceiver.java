/*
 * Abstract broadcast receiver whose onReceive only logs the action of the received intent; a
 * subclass that overrides it can call super to keep that log.
 */
package com.bellerel.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellerel.framework.utils.LogUtils;

public abstract class RxBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		LogUtils.e("action:" + intent.getAction());
	}
}
