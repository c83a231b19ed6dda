/*
 * Holds a user's bonus points as a string, so callers parse it before doing any arithmetic.
 */
package com.zalrenor.model;

/**
 * 积分实体
 */
public class Integral {

    private String bonuspoint;//积分
    
    
    public String getBonuspoint() {
        return bonuspoint;
    }

    public void setBonuspoint(String bonuspoint) {
        this.bonuspoint = bonuspoint;
    }
    
}
