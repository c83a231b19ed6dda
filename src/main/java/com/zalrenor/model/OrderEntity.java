/*
 * Carries the server's payment token: prepay_id, a public field that can also be set through its
 * setter, or tn for the bank-card flow.
 */
package com.zalrenor.model;

/**
 * 支付订单实体
 */
public class OrderEntity {

    public String prepay_id;//预支付ID（支付宝为订单信息串）
    private String tn;//银联交易流水号

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
