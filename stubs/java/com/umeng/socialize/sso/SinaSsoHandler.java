/*
 * Stand-in for the Umeng social SDK's Sina Weibo sign-in handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
    }

    public SinaSsoHandler(Context context) {
    }

    @Override
    public int getRequstCode() {
        return 5650;
    }
}
