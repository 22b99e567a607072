package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Stand-in for the wearable support library's RemoteIntent (not served by Maven Central). As the
 * library does, it hands the intent to the Wear OS companion by broadcast; whoever handles the
 * broadcast answers on the result receiver with RESULT_OK or RESULT_FAILED.
 */
public final class RemoteIntent {
  public static final String ACTION_REMOTE_INTENT =
      "com.google.android.wearable.intent.action.REMOTE_INTENT";
  public static final String EXTRA_INTENT = "com.google.android.wearable.intent.extra.INTENT";
  public static final String EXTRA_RESULT_RECEIVER =
      "com.google.android.wearable.intent.extra.RESULT_RECEIVER";
  public static final int RESULT_OK = 0;
  public static final int RESULT_FAILED = 1;

  private RemoteIntent() {
  }

  public static void startRemoteActivity(Context context, Intent intent,
      ResultReceiver resultReceiver) {
    Intent remote = new Intent(ACTION_REMOTE_INTENT);
    remote.putExtra(EXTRA_INTENT, intent);
    remote.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
    context.sendBroadcast(remote);
  }
}
