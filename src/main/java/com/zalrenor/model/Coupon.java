/*
 * Serializable coupon record holding the type, face value, validity times, state, note and an
 * availability flag.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 优惠券实体
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;//优惠券ID
    /**
     * The only numeric field; state and enabled are strings, so compare them as text such as "1".
     */
    private int coupontype;//类型 1：折扣券、2：代金券
    private String price;//面额（折扣或金额）
    /**
     * starttime has only a setter, while endtime has both a getter and a setter.
     */
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String state;//状态 1：未使用、2：已使用、3：已过期
    private String note;//说明
    /**
     * enabled can only be read; no method here sets it.
     */
    private String enabled;//是否可用 1：可用

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(int coupontype) {
        this.coupontype = coupontype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNote() {
        return note;
    }

    public String getEnabled() {
        return enabled;
    }
}
