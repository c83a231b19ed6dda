/*
 * Stand-in for the Umeng analytics SDK (no analytics are collected): page counters that do
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
