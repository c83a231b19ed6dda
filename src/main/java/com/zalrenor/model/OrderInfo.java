/*
 * Carries one order as a serializable bean, covering identifiers and status, planned and actual
 * times, delivery and collection details, fees and a total, violation figures, coupon data and
 * invoice details. Each getter returns the stored value and each setter only stores it. There is
 * no validation or cross-field check, so keeping the fees and totallfree consistent rests with
 * whoever fills the object. Every value except AccidentExcessReduction is a String, so numbers,
 * times and codes arrive and leave as text.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 订单
 */

public class OrderInfo implements Serializable {
    /**
     * The explicit UID of 6 belongs to this class alone, and sharing the number with
     * OrderSubmitInfo links nothing. Keeping it while adding fields still lets older streams
     * deserialize, with the new fields left at their defaults.
     */
    private static final long serialVersionUID = 6L;
    /**
     * This is the only primitive field. It reads as 0 until set, never null, so an unset order and
     * one holding 0 look alike.
     */
    private int AccidentExcessReduction;// 是否开通了不计免赔

    /**
     * Identity and status are held as text, so compare them with equals. Nothing here limits which
     * status values are allowed.
     */
    private String orderid;
    private String orderstatus;
    private String rentid;
    /**
     * rentid_type is stored next to rentid, but neither setter touches the other, so a caller who
     * changes one keeps the pair consistent.
     */
    private String rentid_type;
    /**
     * Times here and below are Strings with no parsing or format check. Comparing them as text
     * gives the right order only if every producer writes the same fixed-width layout.
     */
    private String pickuptime;
    private String returntime;
    /**
     * Delivery is described by delivercar plus its time and address. The setters accept any
     * combination, such as an address with no time.
     */
    private String delivercar;
    private String delivertime;
    private String deliveraddress;
    /**
     * The collection values mirror the delivery ones above and have the same lack of cross-checks.
     */
    private String getcar;
    private String getcartime;
    private String getcaraddress;
    private String paydrive;
    /**
     * Invoice and recipient values are independent, so an invoice value can be set without any
     * recipient being present.
     */
    private String invoice;
    private String invoicecomapny;
    private String invoicetype;
    private String recipient;
    private String recipientaddress;
    private String recipientphone;
    private String coupon;
    /**
     * The fee values are stored as text. totallfree is stored, not computed from them, so changing
     * one fee leaves the total unchanged until setTotallfree is called.
     */
    private String free;
    private String getcarfree;
    private String paydrivefree;
    private String deliverfree;
    private String deposit;// 押金
    private String voucher;// 凭证
    /**
     * Because this is a String, the codes must be checked with equals on "1" or "2", not compared
     * as numbers.
     */
    private String bonuspoints;// 是否授权查看驾驶信用积分 1：未授权、2：已授权
    private String totallfree;// 合计

    /**
     * The actual pickup time is held apart from the planned pickuptime, and the class never checks
     * one against the other.
     */
    private String realgetcarTime;

    private String realReturnTime;// 实际还车时间

    /**
     * The violation figures are text. To sum or compare them, a caller parses each one and handles
     * null when the value was never set.
     */
    private String illegalfinefee;// 罚款
    private String illegalcount;// 违章次数
    private String illegalpoints;// 扣分
    /**
     * Both codes are stored as text with no range check, so a value outside those named in the
     * comments passes through unchanged.
     */
    private String backcartype;// 备回车加费类型1加费;2免费

    private String backcar_price;// 1非冲抵;2冲抵费用

    /**
     * These description texts sit beside free and paydrivefree, but updating a value does not
     * update its description.
     */
    private String freedesc;
    private String paydrivefreedesc;
    /**
     * These fields are capitalised, so accessor-based mapping sees keys like email and bankAccount
     * while field-based mapping sees Email and BankAccount.
     */
    private String Email;// 电子邮箱
    private String RegisteredAddress;// 地址
    private String RegisteredPhone;// 电话
    private String BankAccount;// 银行卡号
    private String Bank;// 开户行

    /**
     * When unset this holds null, which matches neither listed code, so readers must handle null
     * themselves.
     */
    private String use_integral;//是否使用积分抵扣 1：不使用、2：使用

    /**
     * The coupon details are stored next to coupon and couponId. Their start and end times are
     * text, so whether a coupon is still valid is for the caller to work out.
     */
    private String couponstarttime;
    private String couponendtime;
    private String price;
    private String coupontype;
    private String couponstate;
    private String TaxpayerIdentityNumber;//纳税识别号
    /**
     * This is stored as a String rather than a boolean, so its yes and no forms depend on the
     * producer, and null means not set.
     */
    private String AcceptedInvoice;//是否接收电子发票

    private String InvoiceRemarks;//发票备注

    public String getAcceptedInvoice() {
        return AcceptedInvoice;
    }

    public void setAcceptedInvoice(String acceptedInvoice) {
        AcceptedInvoice = acceptedInvoice;
    }

    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    public String getCouponstate() {
        return couponstate;
    }

    public void setCouponstate(String couponstate) {
        this.couponstate = couponstate;
    }

    /**
     * Although declared among the methods, this is an ordinary instance field like the rest; where
     * it is declared has no effect on behaviour.
     */
    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUse_integral() {
        return use_integral;
    }

    public void setUse_integral(String use_integral) {
        this.use_integral = use_integral;
    }

    /**
     * The constructor sets nothing, so every String starts null and AccidentExcessReduction starts
     * at 0. It keeps a no-argument way to build the object even if other constructors are added.
     */
    public OrderInfo() {
    }

    public int getAccidentExcessReduction() {
        return AccidentExcessReduction;
    }

    public void setAccidentExcessReduction(int accidentExcessReduction) {
        AccidentExcessReduction = accidentExcessReduction;
    }

    public String getReturntime() {
        return returntime;
    }

    public void setReturntime(String returntime) {
        this.returntime = returntime;
    }

    public String getPickuptime() {
        return pickuptime;
    }

    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    public String getIllegalcount() {
        return illegalcount;
    }

    public void setIllegalcount(String illegalcount) {
        this.illegalcount = illegalcount;
    }

    public String getIllegalpoints() {
        return illegalpoints;
    }

    public void setIllegalpoints(String illegalpoints) {
        this.illegalpoints = illegalpoints;
    }

    public String getIllegalfinefee() {
        return illegalfinefee;
    }

    public void setIllegalfinefee(String illegalfinefee) {
        this.illegalfinefee = illegalfinefee;
    }

    public String getBackcartype() {
        return backcartype;
    }

    public void setBackcartype(String backcartype) {
        this.backcartype = backcartype;
    }

    public String getBackcar_price() {
        return backcar_price;
    }

    public void setBackcar_price(String backcar_price) {
        this.backcar_price = backcar_price;
    }

    public String getFreedesc() {
        return freedesc;
    }

    public void setFreedesc(String freedesc) {
        this.freedesc = freedesc;
    }

    public String getPaydrivefreedesc() {
        return paydrivefreedesc;
    }

    public void setPaydrivefreedesc(String paydrivefreedesc) {
        this.paydrivefreedesc = paydrivefreedesc;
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

    public String getRentid_type() {
        return rentid_type;
    }

    public void setRentid_type(String rentid_type) {
        this.rentid_type = rentid_type;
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

    public String getRealgetcarTime() {
        return realgetcarTime;
    }

    public void setRealgetcarTime(String realgetcarTime) {
        this.realgetcarTime = realgetcarTime;
    }

    public String getRealReturnTime() {
        return realReturnTime;
    }

    public void setRealReturnTime(String realReturnTime) {
        this.realReturnTime = realReturnTime;
    }

    /**
     * This static accessor returns the constant 6 and reads no instance, so calling it needs no
     * OrderInfo.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * @return 电子邮箱
     */
    public String getEmail() {
        return Email;
    }

    /**
     * @param email 电子邮箱
     */
    public void setEmail(String email) {
        Email = email;
    }

    /**
     * @return 发票备注
     */
    public String getInvoiceRemarks() {
        return InvoiceRemarks;
    }

    /**
     * @param invoiceRemarks 发票备注
     */
    public void setInvoiceRemarks(String invoiceRemarks) {
        InvoiceRemarks = invoiceRemarks;
    }

    /**
     * @return 纳税识别号
     */
    public String getTaxpayerIdentityNumber() {
        // No format check is made on the number; an empty string and null both come back as they
        // were stored.
        return TaxpayerIdentityNumber;
    }

    /**
     * @param taxpayerIdentityNumber 纳税识别号
     */
    public void setTaxpayerIdentityNumber(String taxpayerIdentityNumber) {
        TaxpayerIdentityNumber = taxpayerIdentityNumber;
    }

    /**
     * @return 发票备注地址
     */
    public String getRegisteredAddress() {
        return RegisteredAddress;
    }

    /**
     * @param registeredAddress 发票备注地址
     */
    public void setRegisteredAddress(String registeredAddress) {
        RegisteredAddress = registeredAddress;
    }

    /**
     * @return 发票备注电话
     */
    public String getRegisteredPhone() {
        return RegisteredPhone;
    }

    /**
     * @param registeredPhone 发票备注电话
     */
    public void setRegisteredPhone(String registeredPhone) {
        RegisteredPhone = registeredPhone;
    }

    /**
     * @return 发票开户行
     */
    public String getBank() {
        return Bank;
    }

    /**
     * @param bank 发票开户行
     */
    public void setBank(String bank) {
        Bank = bank;
    }

    /**
     * @return 发票银行账号
     */
    public String getBankAccount() {
        // The stored string is returned unchanged, with no masking or trimming.
        return BankAccount;
    }

    /**
     * @param bankAccount 发票银行账号
     */
    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

}
