package com.torsazo.companion;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * An IntentService that may be started from the background on Android O and later: start() asks
 * for a foreground service there, and the service then shows its notification (channel
 * getChannelId(), id getNotificationId(), text getContentText()) while it works.
 */
public abstract class BaseIntentServiceCompat extends IntentService {

  public BaseIntentServiceCompat(String name) {
    super(name);
  }

  public static void start(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  public abstract int getNotificationId();

  public abstract String getChannelId();

  /**
   * Text of the foreground notification; empty by default.
   */
  public String getContentText() {
    return "";
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager.getNotificationChannel(getChannelId()) == null) {
        manager.createNotificationChannel(new NotificationChannel(getChannelId(),
            getChannelId(), NotificationManager.IMPORTANCE_LOW));
      }
      Notification notification = new NotificationCompat.Builder(this, getChannelId())
          .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon
              : android.R.drawable.stat_notify_sync)
          .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
          .setContentText(getContentText())
          .build();
      startForeground(getNotificationId(), notification);
    }
  }
}
