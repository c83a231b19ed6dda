/*
 * Serializable, read-only invoice header that pairs an id with the header text held in
 * invoicecomapny; both stay null unless filled from outside.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 发票抬头实体
 */
public class InvoiceTitle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String invoiceid;//发票抬头ID
    private String invoicecomapny;//发票抬头

    public String getInvoiceid() {
        return invoiceid;
    }

    public String getInvoicecomapny() {
        return invoicecomapny;
    }
}
