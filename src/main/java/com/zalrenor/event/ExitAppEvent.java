package com.zalrenor.event;

/**
 * 请求退出应用（首页弹出退出提示）。
 */
public class ExitAppEvent {
}
