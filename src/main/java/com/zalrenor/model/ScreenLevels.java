/*
 * One car-level filter option with its id and name, nesting the ScreenBrands offered under that
 * level; read-only, and null until filled.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 筛选车型级别实体
 */
public class ScreenLevels {

    private String level_id;//级别ID
    private String level_name;//级别名称
    private List<ScreenBrands> car_brands;//该级别下的品牌

    public String getLevel_id() {
        return level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public List<ScreenBrands> getCar_brands() {
        return car_brands;
    }
}
