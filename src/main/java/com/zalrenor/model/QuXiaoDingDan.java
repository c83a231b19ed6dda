/*
 * Pairs an OrderCarBean with a Confirm in one object; both start null and are set and read
 * independently.
 */
package com.zalrenor.model;

public class QuXiaoDingDan {
	private OrderCarBean orderCarBean;
	private Confirm confirm;

	public OrderCarBean getOrderCarBean() {
		return orderCarBean;
	}

	public void setOrderCarBean(OrderCarBean orderCarBean) {
		this.orderCarBean = orderCarBean;
	}

	public Confirm getConfirm() {
		return confirm;
	}

	public void setConfirm(Confirm confirm) {
		this.confirm = confirm;
	}
}
