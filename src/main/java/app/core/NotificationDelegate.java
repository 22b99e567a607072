package app.core;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Passes phone notifications on to the lite watch while it is connected: incoming calls (from the
 * dialer) when the call reminder is on, and text messages (from the default SMS app) when the SMS
 * reminder is on. App messages go through the notification service's broadcast instead.
 */
public class NotificationDelegate {
    /** Message types the watch shows: an incoming call and a text message. */
    public static final int TYPE_CALL = 1;
    public static final int TYPE_SMS = 2;

    public NotificationListenerService service;
    public boolean connected;

    public void setService(NotificationListenerService service) {
        this.service = service;
    }

    public void onCreate() {
        Logger.i("NotificationDelegate", "created");
    }

    public void onDestroy() {
        service = null;
        connected = false;
    }

    public void onListenerConnected() {
        connected = true;
    }

    public void onListenerDisconnected() {
        connected = false;
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null || !WatchLiteDeviceManager.INSTANCE.isConnected()) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        String title = extras == null ? "" : String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        String text = extras == null ? "" : String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        WatchLiteSettings settings = WatchLiteSettings.instance;
        if (isCall(sbn) && settings.isCallRemindEnabled()) {
            WatchCommander.instance.sendMessage(TYPE_CALL, title, text);
        } else if (isSms(sbn) && settings.isSmsRemindEnabled()) {
            WatchCommander.instance.sendMessage(TYPE_SMS, title, text);
        }
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    public final boolean isCall(StatusBarNotification sbn) {
        return Notification.CATEGORY_CALL.equals(sbn.getNotification().category)
                && "com.android.dialer".equals(sbn.getPackageName());
    }

    public final boolean isSms(StatusBarNotification sbn) {
        String smsPackage = service == null ? null
                : android.provider.Telephony.Sms.getDefaultSmsPackage(service);
        return Notification.CATEGORY_MESSAGE.equals(sbn.getNotification().category)
                && TextUtils.equals(smsPackage, sbn.getPackageName());
    }
}
