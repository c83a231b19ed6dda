/*
 * Describes an invoice recipient: an id, the invoice title, and the recipient's name, address and
 * phone. It is Serializable with its own version number, 2.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 发票接收人对象
 */
public class Invoice implements Serializable{
    
    /**
     * Changing this value makes Invoice data serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Primitive int, so an unset id reads as 0, not null.
     */
    private int invoiceid;//发票ID
    
    /**
     * Accessors use the same spelling as the field: getInvoicecomapny and setInvoicecomapny.
     */
    private String invoicecomapny;//发票抬头
    private String recipient;//收取人
    private String  recipientaddress;//收取人地址
    /**
     * Kept as a string, so leading zeros and symbols in the phone number are preserved.
     */
    private String recipientphone;//接收人手机号码
    
    public int getInvoiceid() {
        return invoiceid;
    }

    public void setInvoiceid(int invoiceid) {
        this.invoiceid = invoiceid;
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
}
