/*
 * Holds the review state of identity and licence documents. Each document has an image reference
 * paired with a status, alongside an id card type, an identity tip and status, and an int
 * depositCaption. The getters and setters only store and return values. Unlike the order beans,
 * the class does not implement Serializable, so Java serialization of it, or of a Serializable
 * object that holds one, fails.
 */
package com.zalrenor.model;

public class PapersBean {
	/**
	 * Each status is a String kept separately from its image, so a status can exist without an
	 * image and an image without a status; nothing checks the pair.
	 */
	private String idcardtype;
	private String idcard_front_status;
	private String idcard_front_img;
	private String idcard_reverse_status;
	private String idcard_reverse_img;
	private String  drivinglicense_status;
	private String drivinglicense_img;
	private String identity_tip;
	private String identity_status;
	//我的手持身份证审核状态，0审核中、1审核通过、2未通过
	private String idcard_hand_status;
	//我的手持身份证地址
	private String idcard_hand_img;
	/**
	 * This is the only primitive field. It is 0 until set, so an unset value cannot be told apart
	 * from a set 0.
	 */
	private int depositCaption;
	public String getIdcardtype() {
		return idcardtype;
	}

	public void setIdcardtype(String idcardtype) {
		this.idcardtype = idcardtype;
	}

	public String getIdcard_front_img() {
		return idcard_front_img;
	}

	public void setIdcard_front_img(String idcard_front_img) {
		this.idcard_front_img = idcard_front_img;
	}

	public int getDepositCaption() {
		return depositCaption;
	}

	public void setDepositCaption(int depositCaption) {
		this.depositCaption = depositCaption;
	}

	public String getIdcard_front_status() {
		return idcard_front_status;
	}

	public void setIdcard_front_status(String idcard_front_status) {
		this.idcard_front_status = idcard_front_status;
	}

	public String getIdcard_reverse_img() {
		return idcard_reverse_img;
	}

	public void setIdcard_reverse_img(String idcard_reverse_img) {
		this.idcard_reverse_img = idcard_reverse_img;
	}

	public String getIdcard_reverse_status() {
		return idcard_reverse_status;
	}

	public void setIdcard_reverse_status(String idcard_reverse_status) {
		this.idcard_reverse_status = idcard_reverse_status;
	}

	public String getDrivinglicense_img() {
		return drivinglicense_img;
	}

	public void setDrivinglicense_img(String drivinglicense_img) {
		this.drivinglicense_img = drivinglicense_img;
	}

	public String getDrivinglicense_status() {
		return drivinglicense_status;
	}

	public void setDrivinglicense_status(String drivinglicense_status) {
		this.drivinglicense_status = drivinglicense_status;
	}

	public String getIdentity_tip() {
		return identity_tip;
	}

	public void setIdentity_tip(String identity_tip) {
		this.identity_tip = identity_tip;
	}

	public String getIdentity_status() {
		return identity_status;
	}

	public void setIdentity_status(String identity_status) {
		this.identity_status = identity_status;
	}

	public String getIdcard_hand_img() {
		return idcard_hand_img;
	}

	public void setIdcard_hand_img(String idcard_hand_img) {
		this.idcard_hand_img = idcard_hand_img;
	}

	public String getIdcard_hand_status() {
		return idcard_hand_status;
	}

	public void setIdcard_hand_status(String idcard_hand_status) {
		this.idcard_hand_status = idcard_hand_status;
	}
	
}
