/*
 * Holds the start-page URL together with a timestamp of when that data was last updated, both as
 * strings.
 */
package com.zalrenor.model;

/**
 * 汽车启动页
 */
public class CarStartPage {

    private String carstartpage;//URL
    /**
     * Plain string, not a date type, so callers parse it before comparing times.
     */
    private String timestamp;//数据更新时间
    
    public String getCarstartpage() {
        return carstartpage;
    }
    public void setCarstartpage(String carstartpage) {
        this.carstartpage = carstartpage;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    
    
}
