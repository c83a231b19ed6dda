/*
 * One recharge amount or promotion option: a numeric id, which is 0 until filled, and its display
 * name.
 */
package com.zalrenor.model;

/**
 * 充值配置实体（充值金额或充值活动）
 */
public class RechargeConfig {

    private int id;//配置ID
    private String name;//显示名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
