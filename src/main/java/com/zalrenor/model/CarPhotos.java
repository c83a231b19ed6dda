/*
 * Wraps one photo string for a car; Car keeps a list of these.
 */
package com.zalrenor.model;

import java.io.Serializable;

public class CarPhotos implements Serializable{
    
    public String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    
}
