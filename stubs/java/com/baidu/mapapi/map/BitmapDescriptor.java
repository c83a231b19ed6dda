/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker or info window. The
 * stand-in map draws no overlay, so it holds no pixels: it only tells one picture from another.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
