/*
 * One brand choice in a filter list: its id and name as text, read-only.
 */
package com.zalrenor.model;

/**
 * 筛选品牌实体
 */
public class ScreenBrands {

    private String brand_id;//品牌ID
    private String brand_name;//品牌名称

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }
}
