/*
 * Reports whether an active network exists and is connected, according to ConnectivityManager.
 * With no connectivity service or no active network, the answer is false.
 */
package com.torsazo.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public final class NetworkUtil {
  private NetworkUtil() {
  }

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
    return info != null && info.isConnected();
  }
}
