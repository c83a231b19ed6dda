/*
 * Stand-in for the Baidu map SDK's SDKInitializer (the map renderer is not rebuilt): nothing needs
 * setting up, so both calls are taken and ignored. The stand-ins convert no coordinates.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
