/*
 * Settlement bill: the total amount as text plus one StatementInfo per detail line; read-only, and
 * null until filled.
 */
package com.zalrenor.model;

import java.util.ArrayList;

/**
 * 结算单实体
 */
public class Statement {

    private String totalprice;//合计金额
    private ArrayList<StatementInfo> statement;//结算明细

    public String getTotalprice() {
        return totalprice;
    }

    public ArrayList<StatementInfo> getStatement() {
        return statement;
    }
}
