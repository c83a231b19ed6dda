/*
 * Wraps one named, private SharedPreferences file for subclasses. The file is opened once in the
 * constructor and reused by the getters and by the apply()-based putters. The Context-taking
 * putters reopen the same file by name from the given context and write with commit(), which
 * blocks until written and reports success.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，文件名由子类给出。
 * 带 Context 的 put 方法用 commit() 并返回是否写入成功；不带的用 apply()。
 */
public class BasePref {

    /**
     * Kept so the Context-taking writers can reopen the same file.
     */
    private final String prefName;

    private final SharedPreferences preferences;

    public BasePref(Context context, String prefName) {
        this.prefName = prefName;
        this.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    protected void putString(String key, String value) {
        // apply() returns at once and writes in the background, so a failure is not reported here.
        preferences.edit().putString(key, value).apply();
    }

    protected boolean putString(Context context, String key, String value) {
        // A false return means this value did not reach disk.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    protected boolean putBoolean(Context context, String key, boolean value) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
