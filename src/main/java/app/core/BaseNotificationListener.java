package app.core;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * A part of the app that hears the notification listener service's callbacks. Every callback does
 * nothing here; a listener overrides the ones it needs.
 */
public abstract class BaseNotificationListener {

    public void onCreate(NotificationListenerService service) {
    }

    public void onDestroy() {
    }

    public void onListenerConnected() {
    }

    public void onListenerDisconnected() {
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    public void onBind(Intent intent) {
    }

    public void onUnbind(Intent intent) {
    }
}
