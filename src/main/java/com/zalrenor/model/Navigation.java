/*
 * Holds a car's address and coordinates as strings for navigating to the car; Serializable with
 * version 1.
 */
package com.zalrenor.model;

import java.io.Serializable;

/**
 * 导航坐标对象
 */
public class Navigation implements Serializable{

    private static final long serialVersionUID = 1L;

    private String caraddress;//车详细地址
    
    /**
     * Latitude and longitude are strings, so parse them before using them as numbers.
     */
    private String carlat;
    private String carlon;
    
    


    public String getCarlon() {
        return carlon;
    }

    public void setCarlon(String carlon) {
        this.carlon = carlon;
    }

    public String getCarlat() {
        return carlat;
    }

    public void setCarlat(String carlat) {
        this.carlat = carlat;
    }

    public String getCaraddress() {
        return caraddress;
    }

    public void setCaraddress(String caraddress) {
        this.caraddress = caraddress;
    }

    
    
    /**
     * Static accessor for the serial version constant; it returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    
}
