package com.torsazo.wear.util;

import android.content.Context;

/**
 * Which server family to use: the primary one serves mainland China, the route server the rest.
 */
public final class ServerUtil {
  private ServerUtil() {
  }

  public static boolean usePrimaryServer(Context context) {
    return "CN".equalsIgnoreCase(RegionUtils.getRegion(context));
  }
}
