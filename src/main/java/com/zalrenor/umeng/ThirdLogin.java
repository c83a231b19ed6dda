/*
 * Runs third-party login through the Umeng social SDK in two steps. ssoLogin registers the QQ,
 * QZone and WeChat handlers and starts OAuth for the chosen platform; when OAuth completes,
 * getUserInfo asks the SDK for the profile and maps it to a ThirdUserInfo. Results go to the
 * ThirdLoginResuleListiner given at construction. The WeChat credentials start empty, so
 * setWEIXIN_APPKEY must be called with non-empty values before ssoLogin, or the call ends with a
 * Toast before any login starts.
 */
package com.zalrenor.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.bellerel.framework.utils.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class ThirdLogin {

    /**
     * Cast to Activity for the QQ handlers, so it must be an Activity.
     */
    private Context context;
    /**
     * Created by the first ssoLogin and reused by getUserInfo, which relies on ssoLogin having set
     * it.
     */
    private UMSocialService mController;
    /**
     * Descriptor under which the SDK controller for login is obtained.
     */
    private String umLogin_pag = "com.umeng.login";

    private String QQ_APPID = "YOUR_QQ_APPID";
    private String QQ_APPKEY = "YOUR_QQ_APPKEY";
    private String WEIXIN_APPID = "";
    private String WEIXIN_APPKEY = "";

    private ThirdLoginResuleListiner loginResuleListiner;

    public ThirdLogin(Context context,
                      ThirdLoginResuleListiner loginResuleListiner) {
        this.context = context;
        this.loginResuleListiner = loginResuleListiner;
    }

    /**
     * 设置QQ的key
     *
     * @param QQ_APPID
     * @param QQ_APPKEY
     */
    public void setQQ_APPKEY(String QQ_APPID, String QQ_APPKEY) {
        // Replaces the defaults checked in ssoLogin; an empty string here makes ssoLogin stop with
        // a Toast.
        this.QQ_APPID = QQ_APPID;
        this.QQ_APPKEY = QQ_APPKEY;
    }

    /**
     * 设置微信APPKEY
     *
     * @param WEIXIN_APPID
     * @param WEIXIN_APPKEY
     */
    public void setWEIXIN_APPKEY(String WEIXIN_APPID, String WEIXIN_APPKEY) {
        // Must be called with non-empty values before ssoLogin, since these fields start empty.
        this.WEIXIN_APPID = WEIXIN_APPID;
        this.WEIXIN_APPKEY = WEIXIN_APPKEY;
    }

    public void ssoLogin(SHARE_MEDIA platform) {

        // The controller is fetched once per ThirdLogin and kept for later calls.
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(umLogin_pag);
        }

        // QQ credentials are checked first. If either is empty, a long Toast appears and no
        // handler is registered.
        if (QQ_APPID.equals("") || QQ_APPKEY.equals("")) {
            Toast.makeText(context, "QQ_APPID\u4e3a\u7a7a\u6216\u8005QQ_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The QQ and QZone handlers are registered on every login, whichever platform is
        // requested.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
                QQ_APPID, QQ_APPKEY);
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                (Activity) context, QQ_APPID, QQ_APPKEY);
        qZoneSsoHandler.addToSocialSDK();


        // This check runs after the QQ handlers are already registered, so an empty WeChat value
        // leaves them added but returns before OAuth.
        if (WEIXIN_APPID.equals("") || WEIXIN_APPKEY.equals("")) {
            Toast.makeText(context, "WEIXIN_APPID\u4e3a\u7a7a\u6216\u8005WEIXIN_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            UMWXHandler wxHandler = new UMWXHandler(context,
                    WEIXIN_APPID, WEIXIN_APPKEY);
            wxHandler.addToSocialSDK();
            // Token refresh is turned off for this WeChat handler.
            wxHandler.setRefreshTokenAvailable(false);

        }
        // The OAuth result is relayed: errors, cancels and starts go straight to the listener,
        // while success hands the returned Bundle to getUserInfo.
        mController.doOauthVerify(context, platform,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {
                        loginResuleListiner.onError();
                    }

                    @Override
                    public void onComplete(Bundle value,
                                           SHARE_MEDIA platform) {
                        // value carries the OAuth result, which is read later for the token and,
                        // on QQ, the uid.
                        getUserInfo(value, platform);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        loginResuleListiner.onCancel();
                    }

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        loginResuleListiner.onStart();
                    }
                });

    }

    /**
     * The second step of login: fetches the profile for platform and merges it with the OAuth
     * Bundle into one ThirdUserInfo.
     */
    private void getUserInfo(final Bundle value, final SHARE_MEDIA platform) {
        mController.getPlatformInfo(context, platform,
                new SocializeListeners.UMDataListener() {
                    // Left empty because the listener's onStart already fired when OAuth began.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        ThirdUserInfo userInfo = new ThirdUserInfo();
                        // A status of -1 shows a Toast and reports onError to the listener.
                        if (status == -1) {
                            Toast.makeText(context, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25!", Toast.LENGTH_SHORT).show();
                            loginResuleListiner.onError();
                        } else {
                            LogUtils.d("platform=" + platform);
                            // A null info map with a status other than -1 falls to the else branch
                            // below, which ends with onError.
                            if (info != null) {
                                switch (platform) {
                                    // Each platform reads different keys. Every key used must be
                                    // present, because toString is called on each lookup.
                                    case WEIXIN:
                                        // WEIXIN takes the token from the OAuth Bundle and the
                                        // rest from the profile map.
                                        userInfo.setAccess_token(value.get("access_token").toString());
                                        userInfo.setId(info.get("openid").toString());
                                        userInfo.setName(info.get("nickname").toString());
                                        userInfo.setHeadimgurl(info.get("headimgurl").toString());
                                        userInfo.setSex(info.get("sex").toString());

                                        break;
                                    case SINA:
                                        // SINA reads all five values from the profile map.
                                        userInfo.setAccess_token(info.get("access_token").toString());
                                        userInfo.setId(info.get("uid").toString());
                                        userInfo.setName(info.get("screen_name").toString());
                                        userInfo.setHeadimgurl(info.get("profile_image_url").toString());
                                        userInfo.setSex(info.get("gender").toString());
                                        break;
                                    case QQ:
                                        // QQ takes the token and uid from the Bundle, and the
                                        // name, image and gender from the map.
                                        userInfo.setAccess_token(value.get("access_token").toString());
                                        userInfo.setId(value.get("uid").toString());
                                        userInfo.setName(info.get("screen_name").toString());
                                        userInfo.setHeadimgurl(info.get("profile_image_url").toString());
                                        userInfo.setSex(info.get("gender").toString());
                                        break;

                                }
                                // only keys are logged, values may hold access tokens
                                LogUtils.d("info=" + info.keySet());
                                LogUtils.d("value=" + value.keySet());
                            } else {
                                // Shows the bare status number, for example "0" for status 0.
                                Toast.makeText(context, status + "", Toast.LENGTH_SHORT).show();
                                LogUtils.d("status=" + status);
                                loginResuleListiner.onError();
                                return;
                            }

                            // Also reached when the platform is not handled, so
                            // the listener may get a ThirdUserInfo with no fields set.
                            loginResuleListiner
                                    .onComplete(userInfo, platform);

                        }

                    }
                });
    }

    /**
     * Callbacks for ssoLogin; onComplete receives the mapped ThirdUserInfo with the platform that
     * produced it.
     */
    public interface ThirdLoginResuleListiner {
        void onError();

        void onCancel();

        void onStart();

        void onComplete(ThirdUserInfo thirduserinfo, SHARE_MEDIA platform);

    }
}
