package com.torsazo.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread, for posting work to it from anywhere.
 */
public final class MainHandler {
  private static final Handler HANDLER = new Handler(Looper.getMainLooper());

  private MainHandler() {
  }

  public static Handler get() {
    return HANDLER;
  }
}
