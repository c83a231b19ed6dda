/*
 * Shares a text through the Umeng social SDK. The share text is copied into a QQShareContent on
 * the controller and the QQ and WeChat handlers are registered; ssoShared then posts to one
 * platform and reports to a ShareResuleListiner. The three-argument constructor does this setup at
 * once through init. The two-argument constructor skips it, so setShareContent must come before
 * ssoShared, which repeats the same setup on each call. setShareMedias and defuleShare configure
 * and open the SDK's own share panel.
 */
package com.zalrenor.umeng;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class UmengShare {
    private String umShare_pag = "com.umeng.share";
    /**
     * Obtained when the object is built, so it is non-null before init runs.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService(umShare_pag);
    private Context context;
    /**
     * These are non-empty constants, so the empty-string checks in init and ssoShared pass.
     */
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String WEIXIN_APPKEY = "YOUR_WEIXIN_APPKEY";

    private ShareContent sharecontent;

    private ShareResuleListiner shareResuleListiner;

    /**
     * @param context
     * @param sharecontent         分享内容
     * @param shareResuleListiner
     */
    public UmengShare(Context context, ShareContent sharecontent,
                      ShareResuleListiner shareResuleListiner) {
        this.context = context;
        this.sharecontent = sharecontent;
        this.shareResuleListiner = shareResuleListiner;
        // Runs setup right away, using the content and context given here.
        init();
    }
    /**
     * Skips init; the content must be given through setShareContent before ssoShared.
     */
    public UmengShare(Context context,
                      ShareResuleListiner shareResuleListiner) {
        this.context = context;
        this.shareResuleListiner = shareResuleListiner;
    }
    private void init() {
        // Without content, a long Toast appears and nothing is registered.
        if (sharecontent == null) {
            Toast.makeText(context, "\u8bf7\u5148\u8bbe\u7f6e\u5206\u4eab\u7684\u5185\u5bb9", Toast.LENGTH_LONG).show();
            return;
        }
        // The share text is applied before the credential checks, so it is set even if a later
        // check stops init.
        setBaseShareContent(sharecontent);
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(umShare_pag);
        }
        if (QQ_APPID.equals("") || QQ_APPKEY.equals("")) {
            Toast.makeText(context, "QQ_APPID\u4e3a\u7a7a\u6216\u8005QQ_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
                QQ_APPID, QQ_APPKEY);
        qqSsoHandler.addToSocialSDK();
        if (WEIXIN_APPID.equals("") || WEIXIN_APPKEY.equals("")) {
            Toast.makeText(context, "WEIXIN_APPID\u4e3a\u7a7a\u6216\u8005WEIXIN_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        UMWXHandler wxHandler = new UMWXHandler(context,
                WEIXIN_APPID, WEIXIN_APPKEY);
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);
    }

    void getUMapi() {
    }

    public void setShareContent(ShareContent sharecontent) {
        // Only stored here; it is applied on the next ssoShared.
        this.sharecontent = sharecontent;
    }

    /**
     * 设置显示的平台
     *
     * @param sharemedia
     */
    public void setShareMedias(SHARE_MEDIA[] sharemedia) {
        // All platforms of the array are configured in a single call.
        mController.getConfig().setPlatforms(sharemedia);
    }

    /**
     * 设置Gride 分享平台
     */
    public void setShareMedias() {
        // Sets the order of the five platforms in the share panel.
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
    }

    /**
     * Re-applies the content and registers the handlers on every call, then posts to platform.
     */
    public void ssoShared(SHARE_MEDIA platform) {
        if (sharecontent == null) {
            Toast.makeText(context, "\u8bf7\u5148\u8bbe\u7f6e\u5206\u4eab\u7684\u5185\u5bb9", Toast.LENGTH_LONG).show();
            return;
        }
        setBaseShareContent(sharecontent);
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService(umShare_pag);
        }
        if (QQ_APPID.equals("") || QQ_APPKEY.equals("")) {
            Toast.makeText(context, "QQ_APPID\u4e3a\u7a7a\u6216\u8005QQ_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
                QQ_APPID, QQ_APPKEY);
        qqSsoHandler.addToSocialSDK();

        if (WEIXIN_APPID.equals("") || WEIXIN_APPKEY.equals("")) {
            Toast.makeText(context, "WEIXIN_APPID\u4e3a\u7a7a\u6216\u8005WEIXIN_APPKEY\u4e3a\u7a7a!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        UMWXHandler wxHandler = new UMWXHandler(context,
                WEIXIN_APPID, WEIXIN_APPKEY);
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);

        // postShare reports through this listener: onStart at once, then onComplete with a result
        // code.
        mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                // This Toast appears as soon as posting starts, before the result code is known.
                Toast.makeText(context, "\u5206\u4eab\u6210\u529f."
                        , Toast.LENGTH_SHORT)
                        .show();
                shareResuleListiner.onStart();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Code 200 counts as success and passes the entity to the listener.
                if (eCode == 200) {
                    shareResuleListiner.onComplete(entity, platform);

                } else {
                    String eMsg = "";
                    // -101 adds an extra message. Any other code, for example 500, shows only the
                    // code in brackets.
                    if (eCode == -101) {
                        eMsg = "\u6ca1\u6709\u6388\u6743";
                    }
                    Toast.makeText(context, "\u5206\u4eab\u5931\u8d25[" + eCode + "] " +
                            eMsg, Toast.LENGTH_SHORT).show();

                    shareResuleListiner.onError();
                }
            }
        });


    }

    /**
     * Callers check shareContent for null first, because its text is read here.
     */
    private void setBaseShareContent(ShareContent shareContent) {
        QQShareContent qqShareContent = new QQShareContent();
        // The QQShareContent is built locally and handed to the controller.
        qqShareContent.setShareContent(shareContent.getShareContent());
        mController.setShareMedia(qqShareContent);
    }

    /**
     * 默认分享
     */
    public void defuleShare() {
        // Opens the SDK's share panel from the Activity, with whatever content and platforms were
        // set before.
        mController.openShare((Activity) context, true);
    }

    /**
     * Callbacks of ssoShared: onStart when posting begins, onComplete only for code 200, and
     * onError for any other code.
     */
    public interface ShareResuleListiner {
        void onError();

        void onStart();

        void onComplete(SocializeEntity info, SHARE_MEDIA platform);
    }
}
