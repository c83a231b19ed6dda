/*
 * Serializable record for a parking point, with latitude and longitude kept as strings and a
 * selection flag that has a setter but no getter.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 停车点（网点）地址实体
 */
public class Address implements Serializable {

    /**
     * Fixed version number, so serialized instances stay compatible as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id has no setter, so methods of this class cannot change it.
     */
    private String id;//网点ID
    private String addressname;//网点名称
    private String address;//详细地址
    private String lat;//纬度
    private String lon;//经度
    private boolean isSelect;//是否选中

    public String getId() {
        return id;
    }

    public String getAddressname() {
        return addressname;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
