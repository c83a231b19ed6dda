/*
 * Callback contract for NotificationCenter; each Notification carries only the key it was posted
 * under.
 */
package foundation.notification;

/**
 * 通知监听者，通过 NotificationCenter.defaultCenter.addListener(key, listener) 注册。
 */
public interface NotificationListener {

    /**
     * 收到通知；处理了返回 true。
     */
    boolean onNotification(Notification notification);

    class Notification {
        public String key;

        public Notification(String key) {
            this.key = key;
        }
    }
}
