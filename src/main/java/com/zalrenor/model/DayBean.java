/*
 * One day's price entry: the day, a selectable flag, the day's price and a list of Hours prices
 * for that day.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 日价格实体
 */
public class DayBean {

    private String day;//日
    /**
     * The string "1" marks a selectable day, so compare it as text.
     */
    private String isshow;//是否可选 1：可选
    private String price;//当日价格
    /**
     * No setter; only getHourspreces exposes the list.
     */
    private List<Hours> hourspreces;//当日各小时价格

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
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

    public List<Hours> getHourspreces() {
        return hourspreces;
    }
}
