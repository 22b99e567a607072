package com.torsazo.wear.msgproxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that hears the messages and node changes of the message proxy while it runs. The
 * proxy starts it through its manifest entry (action com.torsazo.wear.msgproxy.RECEIVER).
 */
public abstract class BaseMessageReceiver extends Service implements MessageProxyListener {
  public static final String ACTION_RECEIVER = "com.torsazo.wear.msgproxy.RECEIVER";

  @Override
  public void onCreate() {
    super.onCreate();
    MessageProxyClient.getInstance().addListener(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    MessageProxyClient.getInstance().removeListener(this);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
