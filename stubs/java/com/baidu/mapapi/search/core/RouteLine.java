/*
 * Stand-in for the Baidu route search SDK's RouteLine (route search is not rebuilt): a route
 * result, which the app only keeps in a field.
 */
package com.baidu.mapapi.search.core;

public class RouteLine {
}
