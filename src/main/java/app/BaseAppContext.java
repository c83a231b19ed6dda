package app;

import android.app.Application;

/**
 * Application 基类，保存当前实例供 getInstance() 取用（onCreate 之后才有值）。
 */
public class BaseAppContext extends Application {

    private static BaseAppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseAppContext getInstance() {
        return instance;
    }
}
