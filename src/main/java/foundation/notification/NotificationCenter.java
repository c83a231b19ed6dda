/*
 * In-process publish and subscribe keyed by string and shared through defaultCenter. Adding and
 * removing listeners is synchronized on the center. postNotification copies the key's listeners
 * under the same lock and calls them outside it.
 */
package foundation.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用内通知中心：按 key 注册监听者，postNotification(key) 时依次通知该 key 的监听者。
 * 通知在调用 postNotification 的线程上同步分发。
 */
public class NotificationCenter {

    public static final NotificationCenter defaultCenter = new NotificationCenter();

    private final HashMap<String, List<NotificationListener>> listeners = new HashMap<String, List<NotificationListener>>();

    public synchronized void addListener(String key, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<NotificationListener>();
            listeners.put(key, list);
        }
        // contains uses equals, so registering the same listener twice under one key still
        // delivers once per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String key, NotificationListener listener) {
        List<NotificationListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void postNotification(String key) {
        List<NotificationListener> list;
        synchronized (this) {
            List<NotificationListener> registered = listeners.get(key);
            if (registered == null) {
                return;
            }
            // Dispatching from a copy lets a listener add or remove listeners inside its callback
            // without breaking the loop; a listener removed mid-dispatch still gets this
            // notification. Return values are ignored, so every listener is called.
            list = new ArrayList<NotificationListener>(registered);
        }
        NotificationListener.Notification notification = new NotificationListener.Notification(key);
        for (NotificationListener listener : list) {
            listener.onNotification(notification);
        }
    }
}
