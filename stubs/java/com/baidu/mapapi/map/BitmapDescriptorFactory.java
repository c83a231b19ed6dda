/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: turns a drawable resource or a view
 * into a BitmapDescriptor. Nothing is rendered, as the stand-in map draws no overlay.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
