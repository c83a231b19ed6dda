/*
 * Read-only record of one traffic violation, Serializable like the OpenCar that holds a list of
 * it. All values are text: the time is epoch milliseconds and the status "0" means unhandled, so
 * parse before doing arithmetic or comparing dates.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 违章实体
 */
public class Illegal implements Serializable {

    private static final long serialVersionUID = 1L;

    private String time;//违章时间（毫秒）
    private String address;//违章地点
    private String content;//违章内容
    private String points;//记分
    private String fineamount;//罚款
    private String status;//处理状态 0：未处理

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getPoints() {
        return points;
    }

    public String getFineamount() {
        return fineamount;
    }

    public String getStatus() {
        return status;
    }
}
