/*
 * Carries invoice details as a serializable bean: type, title, recipient contact data, mailbox,
 * content, taxpayer number and a MoreInfoInvoice object. The accessors only store and return
 * values. Nothing checks that the fields a given invoiceType needs are actually filled.
 */
package com.zalrenor.model;

import java.io.Serializable;

/******************************************
 * 发票信息传递Model
 ******************************************/

public class RechargeInvoiceInfo implements Serializable {
    /**
     * The explicit UID of 2 lets streams written before compatible field changes still be read;
     * changing the number makes them unreadable.
     */
    private static final long serialVersionUID = 2L;
    private String invoiceType;// 发票类型
    private String invoicecomapny;// 发票抬头 公司名
    private String recipient;// 收件人
    private String recipientaddress;// 收件地址
    private String recipientphone;// 收件电话
    private String mailbox;//邮箱
    private String invoiceContent;//发票内容
    private String TaxpayerIdentityNumber;//纳税识别号
	/**
	 * Serializing this object also serializes moreInfoInvoice when it is non-null, so that type
	 * must be Serializable too; a null value is written without needing it.
	 */
	private MoreInfoInvoice moreInfoInvoice;//开增票专票信息

    public MoreInfoInvoice getMoreInfoInvoice() {
		return moreInfoInvoice;
	}

	public void setMoreInfoInvoice(MoreInfoInvoice moreInfoInvoice) {
		this.moreInfoInvoice = moreInfoInvoice;
	}

	public String getTaxpayerIdentityNumber() {
		return TaxpayerIdentityNumber;
	}

	public void setTaxpayerIdentityNumber(String taxpayerIdentityNumber) {
		TaxpayerIdentityNumber = taxpayerIdentityNumber;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoicecomapny() {
		return invoicecomapny;
	}

	public void setInvoicecomapny(String invoicecomapny) {
		this.invoicecomapny = invoicecomapny;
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

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	/**
	 * This static accessor returns the constant 2 and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
