/*
 * Turns each JPush custom-message broadcast into a ReletEvent that carries the raw message text,
 * and posts it on the default EventBus. Other actions, and intents that have no extras, are
 * ignored.
 */
package com.zalrenor.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zalrenor.event.ReletEvent;
import com.bellerel.framework.base.RxBroadcastReceiver;

import de.greenrobot.event.EventBus;

/**
 * 极光推送自定义消息：把消息内容（JPushMessage 的 JSON）作为 ReletEvent 发到 EventBus，
 * 由当前显示的 BaseTitleActivity 弹出提示。
 */
public class JPushReceiver extends RxBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && bundle != null) {
			ReletEvent event = new ReletEvent();
			// data stays null when the bundle has no message extra.
			event.data = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			EventBus.getDefault().post(event);
		}
	}
}
