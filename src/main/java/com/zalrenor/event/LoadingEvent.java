package com.zalrenor.event;

/**
 * 加载框：type 为 1 时显示，其他值关闭。
 */
public class LoadingEvent {

    /**
     * Any value other than 1, including the default 0, closes the loading box.
     */
    public int type;
}
