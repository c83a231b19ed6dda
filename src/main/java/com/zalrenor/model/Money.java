/*
 * One selectable amount option: its name, its id and whether it is chosen.
 */
package com.zalrenor.model;

/**
 * 金额实体
 */
public class Money {

    private String money_name;// 金额名称
    private String money_id;// 金额ID
    /**
     * Boxed Boolean set to false, so getIsselect returns false rather than null unless a caller
     * sets null.
     */
    private Boolean isselect = false;//是否选中

    public String getMoney_name() {
        return money_name;
    }

    public void setMoney_name(String money_name) {
        this.money_name = money_name;
    }

    public String getMoney_id() {
        return money_id;
    }

    public void setMoney_id(String money_id) {
        this.money_id = money_id;
    }

    public Boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(Boolean isselect) {
        this.isselect = isselect;
    }

}
