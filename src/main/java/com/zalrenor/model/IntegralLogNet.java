/*
 * Pairs a month label with that month's IntegralLog entries; with only getters, both stay null
 * unless filled from outside.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 积分记录（按月）实体
 */
public class IntegralLogNet {

    private String month;//月份
    private List<IntegralLog> integrallog;//当月积分记录

    public String getMonth() {
        return month;
    }

    public List<IntegralLog> getIntegrallog() {
        return integrallog;
    }
}
