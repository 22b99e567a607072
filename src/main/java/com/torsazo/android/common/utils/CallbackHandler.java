/*
 * Lets a class receive main-thread messages through an interface instead of subclassing Handler.
 * Every message sent to this handler is passed to its callback on the main looper.
 */
package com.torsazo.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler that passes each message to its Callback.
 */
public class CallbackHandler extends Handler {
  public interface Callback {
    void handleMessage(Message msg);
  }

  private final Callback callback;

  public CallbackHandler(Callback callback) {
    super(Looper.getMainLooper());
    this.callback = callback;
  }

  @Override
  public void handleMessage(Message msg) {
    callback.handleMessage(msg);
  }
}
