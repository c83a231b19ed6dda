/*
 * Base Application that stores itself in a static field during onCreate. It then registers
 * lifecycle callbacks that keep AppManager's stack in step with the activities: push on create,
 * remove on destroy. getInstance() returns null until onCreate has run.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application 基类，保存当前实例供 getInstance() 取用（onCreate 之后才有值）。
 * 所有界面在创建时加入 AppManager 的栈，销毁时移出。
 */
public class BaseAppContext extends Application {

    private static BaseAppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so any activity created afterwards can already
        // reach getInstance().
        instance = this;
        // Only the created and destroyed callbacks do work; the other five are required by the
        // interface and left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getAppManager().removeActivity(activity);
            }
        });
    }

    public static BaseAppContext getInstance() {
        return instance;
    }
}
