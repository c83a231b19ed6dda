/*
 * Holds the QQ and WX app IDs and secrets as compile-time string constants for social login and
 * sharing.
 */
package com.zalrenor.constants;

/**
 * 第三方分享/登录平台的 AppKey（占位值）。
 */
public class SocialConstants {

    public static final String QQ_KEY = "YOUR_QQ_APP_ID";

    public static final String QQ_SECRET = "YOUR_QQ_APP_KEY";

    public static final String WX_KEY = "YOUR_WX_APP_ID";

    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";
}
