/*
 * Stand-in for the Umeng social SDK's QZone sign-in handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequstCode() {
        return 5657;
    }
}
