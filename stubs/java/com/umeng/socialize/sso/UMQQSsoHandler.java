/*
 * Stand-in for the Umeng social SDK's QQ sign-in handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequstCode() {
        return 5658;
    }
}
