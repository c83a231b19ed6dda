/*
 * Groups two RechargeConfig lists, campaigns and recharges. Both are null until set, and the
 * getters return the stored lists themselves.
 */
package com.zalrenor.model;

import java.util.List;

public class RechargeConfigs {
	private List<RechargeConfig> campaigns;//充值活动列表
	private List<RechargeConfig> recharges;// 充值金额列表
	
	public List<RechargeConfig> getCampaigns() {
		return campaigns;
	}
	public void setCampaigns(List<RechargeConfig> campaigns) {
		this.campaigns = campaigns;
	}
	public List<RechargeConfig> getRecharges() {
		return recharges;
	}
	public void setRecharges(List<RechargeConfig> recharges) {
		this.recharges = recharges;
	}
	
}
