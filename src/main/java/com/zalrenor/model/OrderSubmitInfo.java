/*
 * Carries the values of an order submission as a serializable bean of Strings: ids, status,
 * delivery and collection details, invoice and recipient data, coupon with its price, fees and a
 * total. Each getter returns the stored value and each setter only stores it, so nothing checks
 * required fields, formats, or whether the total matches the fees. Many field names match
 * OrderInfo, but nothing in this file copies between the two classes, so a field added to one has
 * no counterpart in the other until it is added there by hand.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 订单提交信息
 */


public class OrderSubmitInfo implements Serializable {
    /**
     * This class has its own UID of 6, unrelated to OrderInfo's. Serialized streams carry the
     * class name, so a stream written for one class never deserializes as the other.
     */
    private static final long serialVersionUID = 6L;
    /**
     * car_id and userid start null, and nothing here requires either to be set before the object
     * is used.
     */
    private String car_id;
    private String userid;
    private String orderid;
    private String orderstatus;
    private String rentid;
    private String delivercar;
    private String delivertime;
    private String deliveraddress;
    private String getcar;
    private String getcartime;
    private String getcaraddress;
    /**
     * paydrive and invoice are plain text. No choice stored here is linked to whether paydrivefree
     * or invoicetype is set.
     */
    private String paydrive;
    private String invoice;
    private String invoicecomapny;
    private String invoicetype;
    private String recipient;
    private String recipientaddress;
    private String recipientphone;
    private String coupon;
    /**
     * couponprice is set separately from coupon, so a coupon with no price, or a price with no
     * coupon, is accepted.
     */
    private String couponprice;
    /**
     * The fees and totallfree are independent text values. The total is not derived from the fees
     * here, so whoever builds the submission must make it agree with them.
     */
    private String free;
    private String getcarfree;
    private String paydrivefree;
    private String deliverfree;
    private String deposit;// 押金
    private String voucher;// 凭证
    private String bonuspoints;// 是否授权查看驾驶信用积分 1：未授权、2：已授权
    private String totallfree;// 合计


    public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * A freshly built submission has every field null until the setters run.
	 */
	public OrderSubmitInfo() {
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getRentid() {
        return rentid;
    }

    public void setRentid(String rentid) {
        this.rentid = rentid;
    }


    public String getDelivercar() {
        return delivercar;
    }

    public void setDelivercar(String delivercar) {
        this.delivercar = delivercar;
    }

    public String getDelivertime() {
        return delivertime;
    }

    public void setDelivertime(String delivertime) {
        this.delivertime = delivertime;
    }

    public String getDeliveraddress() {
        return deliveraddress;
    }

    public void setDeliveraddress(String deliveraddress) {
        this.deliveraddress = deliveraddress;
    }

    public String getGetcar() {
        return getcar;
    }

    public void setGetcar(String getcar) {
        this.getcar = getcar;
    }

    public String getGetcartime() {
        return getcartime;
    }

    public void setGetcartime(String getcartime) {
        this.getcartime = getcartime;
    }

    public String getGetcaraddress() {
        return getcaraddress;
    }

    public void setGetcaraddress(String getcaraddress) {
        this.getcaraddress = getcaraddress;
    }

    public String getPaydrive() {
        return paydrive;
    }

    public void setPaydrive(String paydrive) {
        this.paydrive = paydrive;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getInvoicecomapny() {
        return invoicecomapny;
    }

    public void setInvoicecomapny(String invoicecomapny) {
        this.invoicecomapny = invoicecomapny;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientaddress() {
        return recipientaddress;
    }

    public void setRecipientaddress(String recipientaddress) {
        this.recipientaddress = recipientaddress;
    }

    public String getRecipientphone() {
        return recipientphone;
    }

    public void setRecipientphone(String recipientphone) {
        this.recipientphone = recipientphone;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(String couponprice) {
        this.couponprice = couponprice;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getGetcarfree() {
        return getcarfree;
    }

    public void setGetcarfree(String getcarfree) {
        this.getcarfree = getcarfree;
    }

    public String getPaydrivefree() {
        return paydrivefree;
    }

    public void setPaydrivefree(String paydrivefree) {
        this.paydrivefree = paydrivefree;
    }

    public String getDeliverfree() {
        return deliverfree;
    }

    public void setDeliverfree(String deliverfree) {
        this.deliverfree = deliverfree;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getBonuspoints() {
        return bonuspoints;
    }

    public void setBonuspoints(String bonuspoints) {
        this.bonuspoints = bonuspoints;
    }

    public String getTotallfree() {
        return totallfree;
    }

    public void setTotallfree(String totallfree) {
        this.totallfree = totallfree;
    }

    /**
     * This static accessor returns the constant 6 and can be called without an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
