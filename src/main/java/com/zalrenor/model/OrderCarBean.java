/*
 * Pairs an order's OrderInfo with its Car and a door-status string; Serializable with version 5.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 订单车实体
 */
public class OrderCarBean implements Serializable{
    
    private static final long serialVersionUID = 5L;
    
    private OrderInfo orderinfo;
    /**
     * Car is Serializable, so this field is serialized along with the bean.
     */
    private Car carinfo;
    /**
     * A single plain string, not the CarDoorStatus class, which stores door and ignition codes
     * separately.
     */
    private String carDoorStatus;//车门状态
    
    public String getCarDoorStatus() {
        return carDoorStatus;
    }

    public void setCarDoorStatus(String carDoorStatus) {
        this.carDoorStatus = carDoorStatus;
    }

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }

    public Car getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(Car carinfo) {
        this.carinfo = carinfo;
    }

    
}
