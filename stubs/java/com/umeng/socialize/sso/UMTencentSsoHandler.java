/*
 * Stand-in for the Umeng social SDK's Tencent Weibo sign-in handler: callers subclass it and
 * give the request code and hooks themselves (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public abstract class UMTencentSsoHandler extends UMSsoHandler {

    public UMTencentSsoHandler(Activity activity, String appId, String appKey) {
    }
}
