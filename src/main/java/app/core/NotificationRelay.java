/*
 * Forwards notification-listener callbacks from a NotificationListenerService to a
 * NotificationDelegate it owns, exposing a shared instance through getInstance. onCreate hands the
 * service to the delegate before starting it, so the delegate has its service first. Posted and
 * removed notifications pass straight through, connect and disconnect are forwarded only from the
 * API levels that deliver them, and bind and unbind do nothing.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationRelay extends BaseNotificationListener {

  /**
   * The holder class, and with it the instance, is initialized on first use; class initialization
   * runs once.
   */
  public static class InstanceHolder {
    public static final NotificationRelay INSTANCE = new NotificationRelay();

    public static NotificationRelay get() {
      return INSTANCE;
    }
  }

  public NotificationDelegate delegate;

  public NotificationRelay() {
    this.delegate = new NotificationDelegate();
  }

  public static NotificationRelay getInstance() {
    return InstanceHolder.get();
  }

  @Override
  public void onCreate(NotificationListenerService service) {
    this.delegate.setService(service);
    this.delegate.onCreate();
  }

  @Override
  public void onDestroy() {
    this.delegate.onDestroy();
  }

  @Override
  public void onListenerConnected() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.delegate.onListenerConnected();
    }
  }

  @Override
  public void onListenerDisconnected() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      this.delegate.onListenerDisconnected();
    }
  }

  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    this.delegate.onNotificationPosted(sbn);
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    this.delegate.onNotificationRemoved(sbn);
  }

  @Override
  public void onBind(Intent intent) {
  }

  @Override
  public void onUnbind(Intent intent) {
  }
}
