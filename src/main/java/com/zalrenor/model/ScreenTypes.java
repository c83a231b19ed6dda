/*
 * A filter option, such as a billing type, together with its rent amounts. isselect starts false
 * and changes only through setIsselect. The id and name also have setters, but rent_moneys has
 * only a getter, so it stays null unless filled from outside.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 筛选项实体（计费类型等）
 */
public class ScreenTypes {

    private String type_id;//类型ID
    private String type_name;//类型名称
    private boolean isselect = false;//是否选中
    private List<Money> rent_moneys;//金额列表

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public List<Money> getRent_moneys() {
        return rent_moneys;
    }
}
