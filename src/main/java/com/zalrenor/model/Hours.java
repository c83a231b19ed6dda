/*
 * Holds one hour's entry in a price list; every field, including the selectable flag and the
 * price, is a String, so callers parse or compare the text themselves.
 */
package com.zalrenor.model;

/**
 * 小时价格实体
 */
public class Hours {

    private String hours;//小时
    private String isshow;//是否可选 1：可选
    private String price;//该小时价格

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getPrice() {
        return price;
    }
}
