/*
 * Mutable holder for five string fields describing a version: name, type, content, code and update
 * URL. The code is a string, so ordering two versions needs parsing first. Nothing validates or
 * defaults any field, so unset fields read null.
 */
package com.zalrenor.model;

public class VersionUpload {
	
	private String sversionname;
	
	private String type;
	
	private String versioncontent;
	
	private String sversioncode;
	
	private String updateurl;

	public String getSversionname() {
		return sversionname;
	}

	public void setSversionname(String sversionname) {
		this.sversionname = sversionname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersioncontent() {
		return versioncontent;
	}

	public void setVersioncontent(String versioncontent) {
		this.versioncontent = versioncontent;
	}

	public String getSversioncode() {
		return sversioncode;
	}

	public void setSversioncode(String sversioncode) {
		this.sversioncode = sversioncode;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
	
	

}
