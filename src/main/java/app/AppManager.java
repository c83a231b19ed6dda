/*
 * Keeps one static stack of live activities. BaseAppContext pushes each activity when it is
 * created and removes it when it is destroyed, so the last element is the most recently created
 * screen still alive. The lazily built singleton only gives access to that shared stack.
 */
package app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 栈管理：界面创建时入栈、销毁时出栈，栈顶为当前界面。
 */
public class AppManager {

    /**
     * Static and shared by every caller, whichever AppManager reference is used.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 只移出栈，不结束该 Activity。
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前界面（最后入栈的），栈为空时返回 null。
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束栈中所有该类的 Activity。
     */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator lets the loop keep walking without a
                // ConcurrentModificationException. Every instance of the exact class is finished,
                // not subclasses.
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中所有的 Activity 并清空栈。
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // The stack is cleared after the loop rather than inside it, so the for-each iterator is
        // never invalidated mid-walk.
        activityStack.clear();
    }
}
