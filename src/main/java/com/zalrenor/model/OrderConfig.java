/*
 * Holds order settings as a serializable bean: time values, an alert text, a rent status, fee
 * values and a list of InvoiceType entries. Each accessor only stores or returns its value, with
 * no checks. All values except the list are Strings, so callers parse them, and each field stays
 * null until its setter runs.
 */
package com.zalrenor.model;

import java.io.Serializable;
import java.util.List;

public class OrderConfig implements Serializable{
	/**
	 * With an explicit serialVersionUID of 10, changing this number makes Java serialization
	 * reject streams written under the old value.
	 */
	private static final long serialVersionUID = 10L;
	/**
	 * Some field names are capitalised, so they differ from the names their accessors imply, such
	 * as Deliverytime against getDeliverytime; a mapper that binds by field name and one that
	 * binds by accessor see different keys.
	 */
	private String Deliverytime;
	private String GetCartime;
	private String SweetAlert; 	
	private String initstarttime;
	private String initendtime;
	private String RentStatus; 	
	private String sendcarfee; 
	private String getcarfee; 
	private String paydrivefree; 
	/**
	 * Serializing an OrderConfig also serializes this list, so the list class and each InvoiceType
	 * in it must be Serializable.
	 */
	private List<InvoiceType> invoicetypes; 	

	public String getSendcarfee() {
		return sendcarfee;
	}

	public String getDeliverytime() {
		return Deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		Deliverytime = deliverytime;
	}

	public String getGetCartime() {
		return GetCartime;
	}

	public void setGetCartime(String getCartime) {
		GetCartime = getCartime;
	}

	public String getSweetAlert() {
		return SweetAlert;
	}

	public void setSweetAlert(String sweetAlert) {
		SweetAlert = sweetAlert;
	}

	public String getInitstarttime() {
		return initstarttime;
	}

	public void setInitstarttime(String initstarttime) {
		this.initstarttime = initstarttime;
	}

	public String getInitendtime() {
		return initendtime;
	}

	public void setInitendtime(String initendtime) {
		this.initendtime = initendtime;
	}

	public String getRentStatus() {
		return RentStatus;
	}

	public void setRentStatus(String rentStatus) {
		RentStatus = rentStatus;
	}

	public void setSendcarfee(String sendcarfee) {
		this.sendcarfee = sendcarfee;
	}

	public String getGetcarfee() {
		return getcarfee;
	}

	public void setGetcarfee(String getcarfee) {
		this.getcarfee = getcarfee;
	}

	public String getPaydrivefree() {
		return paydrivefree;
	}

	public void setPaydrivefree(String paydrivefree) {
		this.paydrivefree = paydrivefree;
	}

	public List<InvoiceType> getInvoicetypes() {
		return invoicetypes;
	}

	public void setInvoicetypes(List<InvoiceType> invoicetypes) {
		this.invoicetypes = invoicetypes;
	}

}
