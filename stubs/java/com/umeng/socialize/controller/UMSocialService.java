/*
 * Stand-in for the Umeng social SDK's share/sign-in service (no platform app or account is
 * reached). On the main thread: postShare calls the listener's onStart, then onComplete with code
 * 200 once setShareMedia has handed it the content (40000, cancelled, before); doOauthVerify calls
 * onStart, then onComplete with the platform's "uid" and "access_token"; getPlatformInfo calls
 * onStart, then onComplete(200, profile) under the platform's keys (WeChat: openid, nickname,
 * headimgurl, sex; QQ and Sina: uid, access_token, screen_name, profile_image_url, gender). The
 * user comes from the JVM system properties "umeng.uid" (default "1000001"), "umeng.token"
 * (default "standin-token"), "umeng.name" (default "第三方用户") and "umeng.picture" (default
 * none). The share board of openShare is not rebuilt: it shows nothing.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    /** The SDK's status code of a share that did not happen (cancelled). */
    private static final int CODE_CANCELLED = 40000;

    private final SocializeEntity entity;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity();
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, shareMedia != null ? 200 : CODE_CANCELLED, entity);
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always succeeds: onError and onCancel are never called here, while the SDK
                // calls them when sign-in fails or is cancelled.
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString("uid", System.getProperty("umeng.uid", "1000001"));
                value.putString("access_token", System.getProperty("umeng.token", "standin-token"));
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                boolean weixin = platform == SHARE_MEDIA.WEIXIN;
                Map<String, Object> info = new HashMap<String, Object>();
                info.put(weixin ? "openid" : "uid", System.getProperty("umeng.uid", "1000001"));
                info.put("access_token", System.getProperty("umeng.token", "standin-token"));
                info.put(weixin ? "nickname" : "screen_name", System.getProperty("umeng.name", "第三方用户"));
                info.put(weixin ? "headimgurl" : "profile_image_url", System.getProperty("umeng.picture", ""));
                info.put(weixin ? "sex" : "gender", "");
                listener.onComplete(200, info);
            }
        });
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }
}
