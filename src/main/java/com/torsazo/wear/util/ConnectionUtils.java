package com.torsazo.wear.util;

import android.content.Context;

/**
 * Remembers when a phone was last connected (prefs "wear_connection").
 */
public final class ConnectionUtils {
  private ConnectionUtils() {
  }

  public static void onPhoneConnected(Context context) {
    context.getSharedPreferences("wear_connection", Context.MODE_PRIVATE).edit()
        .putLong("last_connected", System.currentTimeMillis()).apply();
  }
}
