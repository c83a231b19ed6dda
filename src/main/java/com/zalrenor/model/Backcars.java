/*
 * Carries the return photos for one order: four photo strings, each paired with an int status,
 * plus one overall status int. Every field is a plain value with no checks, and all five status
 * ints read as 0 until they are set.
 */
package com.zalrenor.model;

/**
 * 还车图片对象
 */
public class Backcars {
    /**
     * Ties these photos to an order; null until set.
     */
    private String orderid;
    /**
     * Each photoN string goes with its photoN_status int, but the setters do not link them, so
     * callers must update both members of a pair together.
     */
    private String photo1;
    private int photo1_status;
    private String photo2;
    private int photo2_status;
    private String photo3;
    private int photo3_status;
    private String photo4;
    private int photo4_status;
    /**
     * Overall status is kept apart from the four per-photo statuses; nothing in this class derives
     * it from them.
     */
    private int photo_status;
    
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
    public String getPhoto1() {
        return photo1;
    }
    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }
    public int getPhoto1_status() {
        return photo1_status;
    }
    public void setPhoto1_status(int photo1_status) {
        this.photo1_status = photo1_status;
    }
    public String getPhoto2() {
        return photo2;
    }
    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }
    public int getPhoto2_status() {
        return photo2_status;
    }
    public void setPhoto2_status(int photo2_status) {
        this.photo2_status = photo2_status;
    }
    public String getPhoto3() {
        return photo3;
    }
    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }
    public int getPhoto3_status() {
        return photo3_status;
    }
    public void setPhoto3_status(int photo3_status) {
        this.photo3_status = photo3_status;
    }
    public String getPhoto4() {
        return photo4;
    }
    public void setPhoto4(String photo4) {
        this.photo4 = photo4;
    }
    public int getPhoto4_status() {
        return photo4_status;
    }
    public void setPhoto4_status(int photo4_status) {
        this.photo4_status = photo4_status;
    }
    public int getPhoto_status() {
        return photo_status;
    }
    public void setPhoto_status(int photo_status) {
        this.photo_status = photo_status;
    }
    
    
    
}
