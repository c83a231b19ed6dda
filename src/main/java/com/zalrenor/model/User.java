/*
 * Mutable account record made only of fields with getters and setters, with no logic linking them.
 * Every field is a String except PostpaidAmount, a float, and papers and backcars, which hold
 * nested PapersBean and Backcars objects. Nothing checks or derives one value from another.
 * Whoever fills the object must keep the raw amounts, such as balance and deposit, in step with
 * their formatted and withdrawable counterparts.
 */
package com.zalrenor.model;

public class User {
	private String token;
	private String id;
	private String identity_no;
	private String fullname;
	private String identity_type;
	private String userid;
	private String username;
	private String phone;
	private String userphoto;
	/**
	 * Capitalised fields such as Recommend, OrderId and FormatBalance are read and written through
	 * lower-camel accessors like getRecommend. Code that maps fields by name sees a different
	 * spelling from code that uses the bean properties.
	 */
	private String Recommend;
	private String userlevel;
	private String balance;
	private String userintegral;
	private String psypsdstatus;
	private String loginpsdstatus;
	private String couponcount;
	private String illegalcount;

	/**
	 * The getters return the stored PapersBean and Backcars objects themselves, so a caller that
	 * changes them changes this record's state too.
	 */
	private PapersBean papers;
	private Backcars backcars;
	private String OrderId;
	private String OrderMessage;
	private String PostpaidMessage;
	/**
	 * EnbleWithDraw and DisableWithDraw are plain strings separate from FormatWithdraw and
	 * FormatDisableWithdraw. Setting one pair never updates the other.
	 */
	private String EnbleWithDraw;
	private String DisableWithDraw;
	/**
	 * Unlike the other amounts this is a binary float, so a value such as 0.1 is stored only
	 * approximately. Its getter and setter are not next to each other in the class.
	 */
	private float PostpaidAmount; // 滞纳金

	private String depositStatus; // 保证金状态
	private String depositCaption; // 保证金标题字符串
	private String depositTip; // 保证金提示字符串

	/**
	 * The deposit amounts are strings, so any arithmetic must parse them first, and a null means
	 * the value was never set.
	 */
	private String deposit;// 保证金总额
	private String depositWithdraw;// 保证金可用
	private String formatDepositWithdraw;// 保证金格式化可用
	private String formatDepositDisableWithdraw; // 保证金格式化冻结

	private String FormatBalance;// 格式化余额
	private String FormatWithdraw;// 余额可用
	private String FormatDisableWithdraw; // 余额冻结

	/**
	 * STATUS and status are two separate fields, because Java names are case-sensitive. Writing
	 * one through setSTATUS or setStatus leaves the other as it was.
	 */
	private String STATUS;
	private String status;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderMessage() {
		return OrderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		OrderMessage = orderMessage;
	}

	/**
	 * Returns 0.0f, the primitive default, when the value was never set, whereas the String
	 * getters return null in that case.
	 */
	public float getPostpaidAmount() {
		return PostpaidAmount;
	}

	public String getPostpaidMessage() {
		return PostpaidMessage;
	}

	public void setPostpaidMessage(String postpaidMessage) {
		PostpaidMessage = postpaidMessage;
	}

	public void setPostpaidAmount(float postpaidAmount) {
		PostpaidAmount = postpaidAmount;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDepositWithdraw() {
		return depositWithdraw;
	}

	public void setDepositWithdraw(String depositWithdraw) {
		this.depositWithdraw = depositWithdraw;
	}

	public String getFormatDepositWithdraw() {
		return formatDepositWithdraw;
	}

	public void setFormatDepositWithdraw(String formatDepositWithdraw) {
		this.formatDepositWithdraw = formatDepositWithdraw;
	}

	public String getFormatDepositDisableWithdraw() {
		return formatDepositDisableWithdraw;
	}

	public void setFormatDepositDisableWithdraw(String formatDepositDisableWithdraw) {
		this.formatDepositDisableWithdraw = formatDepositDisableWithdraw;
	}

	public String getDepositStatus() {
		return depositStatus;
	}

	public void setDepositStatus(String depositStatus) {
		this.depositStatus = depositStatus;
	}

	public String getDepositCaption() {
		return depositCaption;
	}

	public void setDepositCaption(String depositCaption) {
		this.depositCaption = depositCaption;
	}

	public String getDepositTip() {
		return depositTip;
	}

	public void setDepositTip(String depositTip) {
		this.depositTip = depositTip;
	}

	public String getFormatBalance() {
		return FormatBalance;
	}

	public void setFormatBalance(String formatBalance) {
		FormatBalance = formatBalance;
	}

	public String getFormatWithdraw() {
		return FormatWithdraw;
	}

	public void setFormatWithdraw(String formatWithdraw) {
		FormatWithdraw = formatWithdraw;
	}

	public String getFormatDisableWithdraw() {
		return FormatDisableWithdraw;
	}

	public void setFormatDisableWithdraw(String formatDisableWithdraw) {
		FormatDisableWithdraw = formatDisableWithdraw;
	}

	public String getEnbleWithDraw() {
		return EnbleWithDraw;
	}

	public void setEnbleWithDraw(String enbleWithDraw) {
		EnbleWithDraw = enbleWithDraw;
	}

	public String getDisableWithDraw() {
		return DisableWithDraw;
	}

	public void setDisableWithDraw(String disableWithDraw) {
		DisableWithDraw = disableWithDraw;
	}

	public Backcars getBackcars() {
		return backcars;
	}

	public void setBackcars(Backcars backcars) {
		this.backcars = backcars;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getIdentity_type() {
		return identity_type;
	}

	public void setIdentity_type(String identity_type) {
		this.identity_type = identity_type;
	}

	public String getPsypsdstatus() {
		return psypsdstatus;
	}

	public void setPsypsdstatus(String psypsdstatus) {
		this.psypsdstatus = psypsdstatus;
	}

	public String getLoginpsdstatus() {
		return loginpsdstatus;
	}

	public void setLoginpsdstatus(String loginpsdstatus) {
		this.loginpsdstatus = loginpsdstatus;
	}

	public String getCouponcount() {
		return couponcount;
	}

	public void setCouponcount(String couponcount) {
		this.couponcount = couponcount;
	}

	public String getIllegalcount() {
		return illegalcount;
	}

	public void setIllegalcount(String illegalcount) {
		this.illegalcount = illegalcount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getRecommend() {
		return Recommend;
	}

	public void setRecommend(String recommend) {
		Recommend = recommend;
	}

	public String getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getUserintegral() {
		return userintegral;
	}

	public void setUserintegral(String userintegral) {
		this.userintegral = userintegral;
	}

	public PapersBean getPapers() {
		return papers;
	}

	public void setPapers(PapersBean papers) {
		this.papers = papers;
	}

	public String getSTATUS() {
		return STATUS;
	}

	/**
	 * The parameter sTATUS is written to the upper-case STATUS field only.
	 */
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * This updates only the lower-case status field, so getSTATUS still returns whatever setSTATUS
	 * last stored.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
