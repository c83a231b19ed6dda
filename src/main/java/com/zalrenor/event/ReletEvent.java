package com.zalrenor.event;

/**
 * 续租提醒，data 为提示内容。
 */
public class ReletEvent {

    /**
     * Stays null until assigned; no constructor sets it.
     */
    public String data;
}
