/*
 * Each instance holds its own public, non-final WX_APPID string, which callers can reassign.
 */
package com.zalrenor.pay;

public class PayConfig {
	
	public String WX_APPID = "YOUR_WX_APPID";

}
