package com.zalrenor.event;

/**
 * 网络连接失败。
 */
public class NetErrorEvent {
}
