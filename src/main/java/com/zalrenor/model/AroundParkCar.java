/*
 * Holds two lists of Car objects, one for this parking lot and one for other lots, set and read
 * through plain accessors.
 */
package com.zalrenor.model;

import java.util.List;

/**
 * 周边停车场实体
 */
public class AroundParkCar{
    /**
     * Both lists stay null until their setter runs.
     */
    private List<Car> thisparking;
    private List<Car> otherparking;
    
    public List<Car> getThisparking() {
        return thisparking;
    }
    public void setThisparking(List<Car> thisparking) {
        this.thisparking = thisparking;
    }
    public List<Car> getOtherparking() {
        return otherparking;
    }
    public void setOtherparking(List<Car> otherparking) {
        this.otherparking = otherparking;
    }
    
    
}
