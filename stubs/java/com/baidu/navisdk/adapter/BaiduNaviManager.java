/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (route planning and guidance are not
 * rebuilt). init reports initStart then initSuccess to its listener on the main thread, so the
 * app's settings step runs; launchNavigator with a start and an end node calls the route-plan
 * listener's onJumpToNavigator on the main thread (the app then opens its guide screen), and
 * onRoutePlanFailed with fewer than two nodes. TTS is not rebuilt: its handler and listener are
 * never called.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param ttsCallback the SDK's outer TTS player (the app passes null); not used
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
                     TTSPlayStateListener ttsStateListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onAuthResult is never called here, while the SDK reports its key check through
                // it.
                listener.initStart();
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        final boolean planned = nodes != null && nodes.size() >= 2;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }
}
