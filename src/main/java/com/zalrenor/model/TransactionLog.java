/*
 * One row of the transaction history, also used as a month heading row in the same list. monthNo
 * carries the month, and level tells which kind of row this is. Every field is a String except
 * level, and each field has a getter and a setter, so heading rows and record rows can both be
 * built in code.
 */
package com.zalrenor.model;

/**
 * 交易记录实体
 */
public class TransactionLog {

    private String content;//内容
    private String amount;//金额
    private String time;//时间
    private String type;//类型
    private String note;//备注
    private String monthNo;//月份
    /**
     * Defaults to 0, which is neither documented value, so set it on every row.
     */
    private int level;//列表层级 1：月份、2：记录

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMonthNo() {
        return monthNo;
    }

    public void setMonthNo(String monthNo) {
        this.monthNo = monthNo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
