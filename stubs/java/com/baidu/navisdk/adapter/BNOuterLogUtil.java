/*
 * Stand-in for the Baidu navigation SDK's log switch (the SDK writes no log here).
 */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    public static void setLogSwitcher(boolean enable) {
    }
}
