package com.torsazo.wear.util;

import java.util.Locale;

/**
 * Facts read from version names: the build type is "alpha" or "beta" when the name says so,
 * else "release".
 */
public final class WatchInfoUtils {
  private WatchInfoUtils() {
  }

  public static String getVersionType(String versionName) {
    String name = versionName == null ? "" : versionName.toLowerCase(Locale.US);
    if (name.contains("alpha")) {
      return "alpha";
    }
    return name.contains("beta") ? "beta" : "release";
  }
}
