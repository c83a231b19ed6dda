/*
 * Serializable mailing address for invoices: an id plus recipient, address and phone. The id has
 * only a getter, so it keeps its value while the other three fields are edited through their
 * setters. A newly constructed instance has a null id until something outside fills it.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 发票收件地址实体
 */
public class SendAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addressid;//地址ID
    private String recipient;//收件人
    private String recipientaddress;//收件地址
    private String recipientphone;//收件电话

    public String getAddressid() {
        return addressid;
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
