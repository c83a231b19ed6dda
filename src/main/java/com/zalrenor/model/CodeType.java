/*
 * QR code content: an id and a type string, both read-only here.
 */
package com.zalrenor.model;

/**
 * 二维码内容实体
 */
public class CodeType {

    private String id;//车辆ID或其他编号
    private String type;//类型 1：车辆、2：返回编号

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
