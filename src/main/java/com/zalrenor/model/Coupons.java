/*
 * Wrapper whose getter returns the stored coupon list itself.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 优惠券信息实体
 */
public class Coupons {

    private List<Coupon> coupons;//优惠券列表

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
