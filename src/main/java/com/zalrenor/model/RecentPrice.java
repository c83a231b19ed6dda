/*
 * One month of the price calendar: year and month as text plus one DayBean per day; read-only, and
 * null until filled.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 月价格实体
 */
public class RecentPrice {

    private String year;//年
    private String month;//月
    private List<DayBean> days;//当月每日价格

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public List<DayBean> getDays() {
        return days;
    }
}
