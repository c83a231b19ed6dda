/*
 * Stand-in for PictureSelector's LocalMedia: one picked picture. The stand-in does not compress;
 * compressPath is the local file the picked picture was read into, so it can be uploaded.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
