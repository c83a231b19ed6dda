/*
 * Stand-in for the Umeng social SDK's sign-in (SSO) handler base (no platform app or account is
 * reached). addToSocialSDK registers the handler in the shared SocializeConfig under its request
 * code; authorize starts nothing and authorizeCallBack has no sign-in to finish. The other
 * hooks belong to the share board, which is not rebuilt.
 */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public abstract class UMSsoHandler {
    private String targetUrl;

    /** The request code under which the platform's sign-in answers in onActivityResult. */
    public abstract int getRequstCode();

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Sign-in is answered by UMSocialService.doOauthVerify; this starts nothing. */
    public void authorize(Activity activity, SocializeListeners.UMAuthListener listener) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    protected void initResource() {
    }

    protected void handleOnClick(CustomPlatform customPlatform, SocializeEntity entity,
                                 SocializeListeners.SnsPostListener listener) {
    }

    protected void sendReport(boolean result) {
    }
}
