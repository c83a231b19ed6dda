/*
 * Stand-in for the Baidu map SDK's CoordType: the coordinate systems. The stand-ins convert
 * nothing; all positions are taken as given.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
