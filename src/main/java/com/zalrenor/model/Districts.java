/*
 * One district entry with its name, a list of Address areas and a selected flag, used as a
 * first-level item.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 一级目录实体
 */
public class Districts {
	
	private String districtname;//区县名称
	private List<Address> areas;//区域列表
	/**
	 * Primitive boolean, so it starts false; read through isSelect and written through setSelect.
	 */
	private boolean isSelect ;
	
	public String getDistrictname() {
		return districtname;
	}
	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}
	public List<Address> getAreas() {
		return areas;
	}
	public void setAreas(List<Address> areas) {
		this.areas = areas;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
	
}
