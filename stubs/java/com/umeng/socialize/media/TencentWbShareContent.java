/*
 * Stand-in for the Umeng social SDK's TencentWbShareContent: share content for Tencent Weibo.
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
