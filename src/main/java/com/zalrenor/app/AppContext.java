/*
 * Application subclass that sets up push, logging, toasts, the Baidu map SDK and the HTTP client
 * once per process. It also holds process-wide static state that screens read and write. Login
 * state lives in PreferencesUtils under the keys "userId" and "token", where "-1" means logged
 * out. saveUserInfo, clearUserInfo and isLogin all use that value, and
 * BaseNavigationFragmentActivity reads the same keys. getInstance returns null until onCreate has
 * run.
 */
package com.zalrenor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.AppManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.base.BaseNavigationFragmentActivity;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.bellerel.framework.base.RxAppUncaughtExceptionHandler;
import com.bellerel.framework.base.RxApplication;
import com.bellerel.framework.utils.LogUtils;
import com.bellerel.framework.utils.ToastUtil;
import com.bellerel.lock.util.PreferencesUtils;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import foundation.util.AppUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends RxApplication implements RxAppUncaughtExceptionHandler.OnHandlerExceptionListener {
    public static final String TAG = AppContext.class.getSimpleName();

    private AppPref appPref;
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    private static AppContext instance;

    public static int cityCode = 1;
    public static BDLocation bdLocation;
    /**
     * Shared, unsynchronised list of live navigation activities; BaseNavigationFragmentActivity
     * adds each instance in onCreate and removes it in onDestroy.
     */
    public static List<BaseNavigationFragmentActivity> activities = new ArrayList<BaseNavigationFragmentActivity>();
    public static boolean updateDefaultAddr;
    public static LatLng updateAddrLatLng;
    public static boolean showTypeDialog = false;
    public static int course = 2;
    public static boolean refressAround = false;

    static {
        // Runs once when the class loads, before onCreate, so vector drawable support and the
        // default refresh header factory are in place before any screen inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Called by SmartRefreshLayout whenever a layout needs the default header; it gets
                // a WaterDropHeader with line_color as both primary colours.
                layout.setPrimaryColorsId(R.color.line_color, R.color.line_color);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });
    }

    public static String carType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance, which AppPref's boolean save methods rely on, works for
        // everything that runs afterwards.
        instance = this;
        updateDefaultAddr = false;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        LogUtils.debug(true);
        ToastUtil.init(getApplicationContext());
        SDKInitializer.initialize(this);
        // The map SDK is initialised first and only then told to use BD09LL coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        ApiHelper.initHttpClient(this);

    }

    public void toLogin() {
        // The Intent is built from the current activity but started through the Application
        // context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for the
        // launch.
        Intent intent = new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments ending in a NUL; trim strips leading and
            // trailing characters at or below U+0020, which removes that trailing NUL. Any error
            // is printed and yields null, and the reader is closed in finally either way.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public AppPref getAppPref() {
        // Created on the first call and reused after that; the check is not synchronised.
        if (appPref == null) {
            appPref = new AppPref(this);
        }
        return appPref;
    }

    public boolean isFirst() {
        // Example: a fresh install with versionCode 12 has nothing stored, so the stored default
        // of 0 makes 12 > 0 true; once AppPref.setVersionCode stores 12, 12 > 12 is false.
        int versionCode = AppUtils.getVersionCode(this);

        return versionCode > getAppPref().getVersionCode();

    }

    @Override
    public void handExceptionResult(String msg, String model, String version) {
    }

    /**
     * 保存用户信息
     *
     * @param userId 用户id
     * @param token  登录token
     */
    public void saveUserInfo(String userId, String token) {
        PreferencesUtils.putString(this, "userId", userId);
        PreferencesUtils.putString(this, "token", token);
    }

    /**
     * userid
     */
    public String getUserId_2() {
        String s = PreferencesUtils.getString(this, "userId", "-1");
        return s;
    }

    /**
     * 获取 token
     */
    public String getUserToken() {
        String s = PreferencesUtils.getString(this, "token", "-1");
        return s;
    }

    /**
     * 清空登录信息
     */
    public void clearUserInfo() {
        // Writes the "-1" value instead of removing the keys, so getUserId_2 and isLogin treat the
        // user as logged out.
        PreferencesUtils.putString(this, "userId", "-1");
        PreferencesUtils.putString(this, "token", "-1");
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // Only the user id is checked; the token plays no part.
        if (getUserId_2().equals("-1")) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> restartClass() {
        return null;
    }

    public void togglePushEnable(boolean enable) {
        if (enable) {
            // Push is resumed only if it is currently stopped; disabling stops it unconditionally.
            if (JPushInterface.isPushStopped(this)) {
                JPushInterface.resumePush(this);
            }
        } else {
            JPushInterface.stopPush(this);
        }
    }

    public Point getDisplayMetrics() {
        Point point = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();
        // Width and height in pixels from the application's resource display metrics, returned as
        // x and y.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        point.set(screenWidth,screenHeight);
        return point;
    }

    /**
     * 获得当前实例
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load on platforms without native multidex.
        MultiDex.install(this);
    }
}
