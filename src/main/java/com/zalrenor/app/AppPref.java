/*
 * Key-value store built on BasePref, named after the package, that pairs each save method with a
 * getter. Getters fall back to "", false or 0 when a key is absent. The save methods that return a
 * boolean pass AppContext.getInstance() to BasePref's context overloads, so they depend on
 * AppContext.onCreate having run; the others use the two-argument overloads. setVersionCode and
 * getVersionCode are what AppContext.isFirst compares against.
 */
package com.zalrenor.app;

import android.content.Context;

import app.BaseAppContext;
import app.preference.BasePref;

import foundation.util.AppUtils;

public class AppPref extends BasePref {
    private final String KEY_APP_VERSION_CODE = "app_version_code";

    public AppPref(Context context) {
        super(context, context.getPackageName());
    }

    public void saveUserToken(String user_token) {
        putString(APP_TOKEN, user_token);
    }

    public String getUserToken() {
        return getString(APP_TOKEN, "");
    }

    /**
     * 保存字符串数据
     *
     * @param ip
     */
    public boolean saveUserIp(String ip) {
        return putString(AppContext.getInstance(), API_HOST, ip);
    }

    /**
     * 保存字符串数据
     *
     * @param key
     */
    public boolean saveServerKey(String key) {
        return putString(AppContext.getInstance(), SERVER_KEY, key);
    }

    public String getServerKey() {
        return getString(SERVER_KEY, "");
    }

    /**
     * 保存系统数据
     */
    public boolean saveSystemConfig(String key, String value) {
        // Any caller-chosen key can be written here and read back through getSystemConfig, which
        // returns "" for a key never written.
        return putString(AppContext.getInstance(), key, value);
    }

    public String getSystemConfig(String key) {
        return getString(key, "");
    }

    /**
     * 保存流程状态
     *
     * @param status
     */
    public boolean saveActivityStatus(boolean status) {
        // Read back by getActivityStatus, which returns false until this has been called.
        return putBoolean(AppContext.getInstance(), ACTIVITY_STATUS, status);
    }

    public boolean getActivityStatus() {
        return getBoolean(ACTIVITY_STATUS, false);
    }

    /**
     * 保存图片上传的token
     */
    public void saveUserUploadToken(String user_token) {
        putString(UP_TOKEN, user_token);
    }

    public String getUserUploadToken() {
        return getString(UP_TOKEN, "");
    }

    public void saveUserAccount(String user_account) {
        putString(USER_ACCOUNT, user_account);
    }

    public String getUserAccount() {
        return getString(USER_ACCOUNT, "");
    }

    public void saveUserPassword(String user_password) {
        putString(USER_PASSWORD, user_password);
    }

    public String getUserPassword() {
        return getString(USER_PASSWORD, "");
    }

    public void saveServecePhone(String phone) {
        putString(PHONE, phone);
    }

    public String getServecePhone() {
        return getString(PHONE, "");
    }

    public void setVersionCode() {
        // Records the version currently installed, so AppContext.isFirst returns false until an
        // update raises the installed versionCode.
        int versionCode = AppUtils.getVersionCode(BaseAppContext.getInstance());
        putInt(KEY_APP_VERSION_CODE, versionCode);

    }

    public void setUserType(int user_type) {
        putInt(USER_TYPE, user_type);
    }

    public int getVersionCode() {
        // 0 when never recorded, which makes any installed versionCode look newer.
        return getInt(KEY_APP_VERSION_CODE, 0);
    }

    private static final String APP_TOKEN = "app_token";//登陆后的TOKEN

    private static final String UP_TOKEN = "up_token";//上传图片的TOKEN

    private static final String PHONE = "phone"; //客服电话

    private static final String USER_ACCOUNT = "user_account"; //用户帐号

    private static final String USER_PASSWORD = "user_password";//用户密码

    private static final String ACTIVITY_STATUS = "activity_status";//流程状态

    private static final String API_HOST = "api_host";//接口IP

    private static final String SERVER_KEY = "service_key";

    private static final String USER_TYPE = "user_type";//个人用户还是公司用户

    private static final String RED_PACK = "red_pack";

    private static final String ISOPEN = "isOpen";

    /**
     * These two are package-private rather than private, so other classes in com.zalrenor.app can
     * use the same key names.
     */
    static final String CUR_LATLNG_FLAG = "curLatLng";//坐标选择

    static final String TECHER_LEVEL = "techer_level";//技师等级

    private static final String KEY = "user_key";//userkey

    private static final String KEY_SOFT_KEYBOARD_HEIGHT = "softKeyboardHeight";//键盘高度的关键字

    private static final String USERINFO = "userInfo";

}
