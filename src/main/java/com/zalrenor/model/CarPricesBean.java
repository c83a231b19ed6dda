/*
 * Carries a rental price quote: the estimated coupon discount and coupon count, an estimated
 * rental fee, hourly, daily and monthly prices each with its own discount, a running total, and a
 * list of StatementInfo lines. All amounts are strings, so no arithmetic happens here and callers
 * parse them. The class is Serializable but declares no serialVersionUID, so the JVM computes one
 * from the class shape, and adding or removing fields changes it.
 */
package com.zalrenor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆价格实体
 */
public class CarPricesBean implements Serializable{

    private String couponfee;//优惠卷（预估）
    private String couponcount;//优惠卷数量
    /**
     * This estimate already includes the coupon; this class does not compute it from couponfee.
     */
    private String rentalfee;//预估（含优惠卷）
    
    private String price_hours;//时租
    private String discount_hours;//时租优惠
    private String price_day;//日租
    private String discount_day;//日租优惠
    /**
     * The monthly price is named monthprice, not price_month like the hourly and daily prices, and
     * it is read through getMonthprice.
     */
    private String monthprice;//月租
    private String discount_month;//月租优惠
    
    private String totalprice;//累计金额
    /**
     * Declared as ArrayList, so the setter needs an ArrayList rather than any List; null until
     * set.
     */
    private ArrayList<StatementInfo> statement;
    
    public String getCouponfee() {
        return couponfee;
    }
    public void setCouponfee(String couponfee) {
        this.couponfee = couponfee;
    }
    public String getCouponcount() {
        return couponcount;
    }
    public void setCouponcount(String couponcount) {
        this.couponcount = couponcount;
    }
    public String getRentalfee() {
        return rentalfee;
    }
    public void setRentalfee(String rentalfee) {
        this.rentalfee = rentalfee;
    }
    public String getPrice_hours() {
        return price_hours;
    }
    public void setPrice_hours(String price_hours) {
        this.price_hours = price_hours;
    }
    public String getDiscount_hours() {
        return discount_hours;
    }
    public void setDiscount_hours(String discount_hours) {
        this.discount_hours = discount_hours;
    }
    public String getPrice_day() {
        return price_day;
    }
    public void setPrice_day(String price_day) {
        this.price_day = price_day;
    }
    public String getDiscount_day() {
        return discount_day;
    }
    public void setDiscount_day(String discount_day) {
        this.discount_day = discount_day;
    }
    public String getMonthprice() {
        return monthprice;
    }
    public void setMonthprice(String monthprice) {
        this.monthprice = monthprice;
    }
    public String getDiscount_month() {
        return discount_month;
    }
    public void setDiscount_month(String discount_month) {
        this.discount_month = discount_month;
    }
    public String getTotalprice() {
        return totalprice;
    }
    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }
    public ArrayList<StatementInfo> getStatement() {
        return statement;
    }
    public void setStatement(ArrayList<StatementInfo> statement) {
        this.statement = statement;
    }
    
   

}
