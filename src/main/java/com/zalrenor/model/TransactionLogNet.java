/*
 * Pairs a month label with that month's TransactionLog entries; with only getters, both stay null
 * unless filled from outside.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 交易记录（按月）实体
 */
public class TransactionLogNet {

    private String month;//月份
    private List<TransactionLog> transactionlog;//当月交易记录

    public String getMonth() {
        return month;
    }

    public List<TransactionLog> getTransactionlog() {
        return transactionlog;
    }
}
