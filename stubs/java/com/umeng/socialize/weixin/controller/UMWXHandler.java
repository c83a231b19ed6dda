/*
 * Stand-in for the Umeng social SDK's WeChat handler, for chats or, with setToCircle(true),
 * Moments (see UMSsoHandler; no WeChat app is reached).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    @Override
    public int getRequstCode() {
        return 10086;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void setRefreshTokenAvailable(boolean available) {
    }

    public void showCompressToast(boolean show) {
    }
}
