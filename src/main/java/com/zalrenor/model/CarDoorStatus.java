/*
 * Carries a car's lock state and ignition state as two status-code strings.
 */
package com.zalrenor.model;

/**
 * 车门状态
 */
public class CarDoorStatus {

    
    /**
     * The codes are strings such as "1" and "0", so compare them as text, not as ints.
     */
    private String doorstatus;//车门状态 1-上锁，0-解锁 2为止
    private String flameoutstatus;//点火状态 1-点火，0-熄火,2为止
    public String getDoorstatus() {
        return doorstatus;
    }
    public void setDoorstatus(String doorstatus) {
        this.doorstatus = doorstatus;
    }
    public String getFlameoutstatus() {
        return flameoutstatus;
    }
    public void setFlameoutstatus(String flameoutstatus) {
        this.flameoutstatus = flameoutstatus;
    }
    
    
    
}
