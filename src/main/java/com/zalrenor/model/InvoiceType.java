/*
 * Holds one invoice type string; Serializable with version 11.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 发票类型对象
 */
public class InvoiceType implements Serializable{
    
    private static final long serialVersionUID = 11L;
    private String invoicetype;
    
    /**
     * Accessor names end in invoicetypes, while the field is named invoicetype.
     */
    public String getInvoicetypes() {
        return invoicetype;
    }
    
    public void setInvoicetypes(String invoicetype) {
        this.invoicetype = invoicetype;
    }
}
