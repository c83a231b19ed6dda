/*
 * Holds the title and body text of the cancel-order confirmation, both strings in capital-named
 * fields.
 */
package com.zalrenor.model;

/**
 * 确认提示文案
 */
public class Confirm {

	private String CancelOrderTitle;//确定取消订单标题
	private String CancelOrderText;//确定取消订单内容
	
	public String getCancelOrderTitle() {
		return CancelOrderTitle;
	}
	public void setCancelOrderTitle(String cancelOrderTitle) {
		CancelOrderTitle = cancelOrderTitle;
	}
	public String getCancelOrderText() {
		return CancelOrderText;
	}
	public void setCancelOrderText(String cancelOrderText) {
		CancelOrderText = cancelOrderText;
	}
}
