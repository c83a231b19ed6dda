/*
 * Wraps the invoice record list; getInvoices returns null until it is filled.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 发票记录实体
 */
public class InvoiceInfos {

    private List<Invoice> invoices;//发票记录列表

    public List<Invoice> getInvoices() {
        return invoices;
    }
}
