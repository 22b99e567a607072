package com.torsazo.android.common.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread shared for small jobs that must not run on the main thread.
 */
public final class SharedHandler {
  private static Handler handler;

  private SharedHandler() {
  }

  public static synchronized Handler get() {
    if (handler == null) {
      HandlerThread thread = new HandlerThread("SharedHandler");
      thread.start();
      handler = new Handler(thread.getLooper());
    }
    return handler;
  }
}
