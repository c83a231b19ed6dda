/*
 * Stand-in for the Baidu map SDK's Marker: an icon at a position on the map. BaiduMap keeps its
 * markers in drawing order; setToTop moves a marker to the end of that order.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }
}
