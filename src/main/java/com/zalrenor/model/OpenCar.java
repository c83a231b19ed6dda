/*
 * Read-only response for opening a car or querying an order: a type, a time as millisecond text,
 * and a pickup status, plus lists of car, order and violation details. Each list may hold several
 * entries, and every field stays null until filled.
 */
package com.zalrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用车（开门取车/订单查询）返回实体
 */
public class OpenCar implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;//类型
    private String time;//时间（毫秒）
    private String getcarstatus;//取车状态
    private List<Car> carinfo;//车辆信息
    private List<OrderInfo> orderinfo;//订单信息
    private List<Illegal> illegalinfo;//违章信息

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getGetcarstatus() {
        return getcarstatus;
    }

    public List<Car> getCarinfo() {
        return carinfo;
    }

    public List<OrderInfo> getOrderinfo() {
        return orderinfo;
    }

    public List<Illegal> getIllegalinfo() {
        return illegalinfo;
    }
}
