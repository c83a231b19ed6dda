/*
 * Groups a user's orders into four lists of OrderCarBean: in progress, closed, awaiting payment
 * and all. Nothing here fills the lists or keeps them in step, so allorders is not derived from
 * the other three.
 */
package com.zalrenor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的全部订单实体
 */
public class MyAllOrders implements Serializable{
    
    /**
     * Serial version 1; changing it breaks reading data serialized before the change.
     */
    private static final long serialVersionUID = 1L;
    
    private List<OrderCarBean> underwayorders;//进行中
    /**
     * Capital-named field, so its setter assigns without using this; the accessors are
     * getCLSDorders and setCLSDorders.
     */
    private List<OrderCarBean> CLSDorders;//关闭
    private List<OrderCarBean> awaitpayorders;//待支付
    /**
     * Null until set, like the other three lists.
     */
    private List<OrderCarBean> allorders;//全部

    public List<OrderCarBean> getUnderwayorders() {
        return underwayorders;
    }

    public void setUnderwayorders(List<OrderCarBean> underwayorders) {
        this.underwayorders = underwayorders;
    }

    public List<OrderCarBean> getCLSDorders() {
        return CLSDorders;
    }

    public void setCLSDorders(List<OrderCarBean> cLSDorders) {
        CLSDorders = cLSDorders;
    }

    public List<OrderCarBean> getAwaitpayorders() {
        return awaitpayorders;
    }

    public void setAwaitpayorders(List<OrderCarBean> awaitpayorders) {
        this.awaitpayorders = awaitpayorders;
    }

    

    public List<OrderCarBean> getAllorders() {
        return allorders;
    }

    public void setAllorders(List<OrderCarBean> allorders) {
        this.allorders = allorders;
    }

    
    
    
}
