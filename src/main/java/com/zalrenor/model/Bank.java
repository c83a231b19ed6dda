/*
 * Holds one bank name, readable through its only getter.
 */
package com.zalrenor.model;

/**
 * 银行实体
 */
public class Bank {

    private String bankname;//银行名称

    public String getBankname() {
        return bankname;
    }
}
