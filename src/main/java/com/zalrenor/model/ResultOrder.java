/*
 * Reply to an order submission: the new order id and its remaining validity in milliseconds, both
 * as text.
 */
package com.zalrenor.model;

/**
 * 提交订单返回实体
 */
public class ResultOrder {

    private String orderid;//订单ID
    private String expirydate;//剩余有效时间（毫秒）

    public String getOrderid() {
        return orderid;
    }

    public String getExpirydate() {
        return expirydate;
    }
}
