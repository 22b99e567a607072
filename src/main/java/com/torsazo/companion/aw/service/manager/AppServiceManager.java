package com.torsazo.companion.aw.service.manager;

import android.content.Context;

import com.torsazo.wear.msgproxy.server.AwPhoneMessageProxyService;

/**
 * Starts the phone's background services the home screen relies on: the message proxy to the
 * watches.
 */
public final class AppServiceManager {
  private static final AppServiceManager INSTANCE = new AppServiceManager();

  public static AppServiceManager getInstance() {
    return INSTANCE;
  }

  public void start(Context context) {
    AwPhoneMessageProxyService.start(context.getApplicationContext());
  }
}
