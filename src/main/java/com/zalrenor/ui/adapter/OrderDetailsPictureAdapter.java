/*
 * Pager adapter for the car photos in order details; it hands its list of page views straight to
 * GuideAdapter.
 */
package com.zalrenor.ui.adapter;

import android.view.View;

import foundation.adapter.GuideAdapter;

import java.util.List;

/**
 * 订单详情的车辆图片轮播：每页是列表中的一个View
 */
public class OrderDetailsPictureAdapter extends GuideAdapter {

    public OrderDetailsPictureAdapter(List<View> list) {
        super(list);
    }
}
