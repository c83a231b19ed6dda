/*
 * Optional extra details for a special VAT invoice: remarks, taxpayer number, registered address
 * and phone, bank, and account number. Every field is a String with a plain getter and setter and
 * no checks, so empty or malformed values pass through unchanged. Because it is Serializable, the
 * whole set can be passed on as one object.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 增值税专用发票更多信息实体
 */
public class MoreInfoInvoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remarks;//发票备注
    /**
     * The field name starts in upper case, so its setter, whose parameter differs only in case,
     * assigns it without this.
     */
    private String TaxpayerIdentityNumber;//纳税识别号
    private String address;//注册地址
    private String phone;//注册电话
    private String bankAccount;//开户行
    private String banknum;//银行账号

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTaxpayerIdentityNumber() {
        return TaxpayerIdentityNumber;
    }

    public void setTaxpayerIdentityNumber(String taxpayerIdentityNumber) {
        TaxpayerIdentityNumber = taxpayerIdentityNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBanknum() {
        return banknum;
    }

    public void setBanknum(String banknum) {
        this.banknum = banknum;
    }
}
