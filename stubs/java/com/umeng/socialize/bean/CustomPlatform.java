/*
 * Stand-in for the Umeng social SDK's CustomPlatform: a platform button of the share board
 * (which is not rebuilt); only handed to UMSsoHandler.handleOnClick.
 */
package com.umeng.socialize.bean;

public class CustomPlatform {
}
