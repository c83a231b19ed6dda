/*
 * One vehicle check item: a name, plus a status string that setStatus can overwrite.
 */
package com.zalrenor.model;

/**
 * 车辆检查项实体
 */
public class CarCheckItems {

    private String itemname;//检查项名称
    private String status;//状态 1：正常、2：不正常

    public String getItemname() {
        return itemname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
