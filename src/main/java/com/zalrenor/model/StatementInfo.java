/*
 * Serializable bean of three strings with a getter and setter each; the fields begin with
 * capitals, so they differ in case from their bean property names.
 */
package com.zalrenor.model;

import java.io.Serializable;

public class StatementInfo implements Serializable {
	
	private String ItemName;
	
	private String ItemTime;
	
	private String ItemValue;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemTime() {
		return ItemTime;
	}

	public void setItemTime(String itemTime) {
		ItemTime = itemTime;
	}

	public String getItemValue() {
		return ItemValue;
	}

	public void setItemValue(String itemValue) {
		ItemValue = itemValue;
	}
	
}
