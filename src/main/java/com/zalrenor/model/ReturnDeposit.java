/*
 * Serializable pair of public String fields, read and written directly without accessors.
 */
package com.zalrenor.model;

import java.io.Serializable;

public class ReturnDeposit implements Serializable {
	/**
	 * 项目名称
	 */
	public String ItemName;
	/**
	 * 项目金额
	 */
	public String ItemValue;
}
