/*
 * Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, kept in its list.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
