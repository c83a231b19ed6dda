/*
 * Debounces taps through one shared static timestamp: a call within 100 ms of the last accepted
 * call reports a fast click.
 */
package com.zalrenor.utils;

/**
* 避免连续点击造成多次操作
*/
public class ContinuousClickLock {
private static long lastClickTime;

public synchronized static boolean isFastClick() {
long time = System.currentTimeMillis();
if ( Math.abs(time - lastClickTime) < 100) {//100毫秒连续点击屏蔽
return true;
}
lastClickTime = time;
return false;
}
}
