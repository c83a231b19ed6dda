/*
 * One row of the points history, and also used as a month heading row in the same list, with level
 * telling the two kinds apart. Every field is a String except level, and each field has a getter
 * and a setter, so both kinds of row can be built directly in code. TYPE and its setter parameter
 * tYPE differ only in case, so the setter assigns the field without this.
 */
package com.zalrenor.model;

/**
 * 积分记录实体
 */
public class IntegralLog {

    private String title;//标题
    private String content;//内容
    /**
     * Held as text; 1 is the only documented value.
     */
    private String TYPE;//类型 1：用车
    private String icon;//车辆图标
    private String licensenumber;//车牌号
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String integral;//积分
    private String month;//月份
    /**
     * An int that defaults to 0, which is neither documented value, so it has to be set on every
     * row before a list reads it.
     */
    private int level;//列表层级 1：月份、2：记录

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLicensenumber() {
        return licensenumber;
    }

    public void setLicensenumber(String licensenumber) {
        this.licensenumber = licensenumber;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
