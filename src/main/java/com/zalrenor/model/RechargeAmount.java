/*
 * Holds recharge figures both as double values and as preformatted strings, with plain accessors
 * for each.
 */
package com.zalrenor.model;

public class RechargeAmount {
	//string 发票金额
	private String formatinvoicevalue;
	//double 发票金额
	private double invoicevalue;
	//double 充值金额
	private double recharge;
	/**
	 * Each double has a String twin that no setter updates. Setting recharge leaves formatrecharge
	 * unchanged, so callers must set both or the two will disagree.
	 */
	private String formatrecharge;
	//double 赠送金额
	private double give;
	/**
	 * give starts at 0.0 until set, while formatgive starts null.
	 */
	private String formatgive;
	
	
	public String getFormatinvoicevalue() {
		return formatinvoicevalue;
	}
	public void setFormatinvoicevalue(String formatinvoicevalue) {
		this.formatinvoicevalue = formatinvoicevalue;
	}
	public double getInvoicevalue() {
		return invoicevalue;
	}
	public void setInvoicevalue(double invoicevalue) {
		this.invoicevalue = invoicevalue;
	}
	public double getRecharge() {
		return recharge;
	}
	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}
	public String getFormatrecharge() {
		return formatrecharge;
	}
	public void setFormatrecharge(String formatrecharge) {
		this.formatrecharge = formatrecharge;
	}
	public double getGive() {
		return give;
	}
	public void setGive(double give) {
		this.give = give;
	}
	public String getFormatgive() {
		return formatgive;
	}
	public void setFormatgive(String formatgive) {
		this.formatgive = formatgive;
	}
	
}
