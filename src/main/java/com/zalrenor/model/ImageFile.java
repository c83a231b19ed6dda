/*
 * Wraps one image path string, which is null until set.
 */
package com.zalrenor.model;

/**
 * 图片实体
 */
public class ImageFile {

	private String fileurl;//图片路径

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	
}
