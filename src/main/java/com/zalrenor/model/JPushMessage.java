/*
 * Payload of one push message: an int type, the order it concerns, the remaining time as
 * millisecond text, and a title and body to show; read-only.
 */
package com.zalrenor.model;

/**
 * 推送消息实体
 */
public class JPushMessage {

    private int type;//消息类型
    private String orderid;//订单ID
    private String remainingTime;//剩余时间（毫秒）
    private String title;//标题
    private String message;//内容

    public int getType() {
        return type;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
