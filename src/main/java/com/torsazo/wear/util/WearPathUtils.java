/*
 * Builds and matches paths that begin with a feature name; for example, pathWithFeature("health",
 * "/sync") gives "/health/sync".
 */
package com.torsazo.wear.util;

import android.net.Uri;

/**
 * Data-item paths of a feature: "/&lt;feature&gt;&lt;path&gt;".
 */
public final class WearPathUtils {
  private WearPathUtils() {
  }

  public static String pathWithFeature(String feature, String path) {
    return "/" + feature + path;
  }

  public static boolean isForFeature(Uri uri, String feature) {
    String path = uri != null ? uri.getPath() : null;
    // Because of the trailing slash, "/healthx/a" and a bare "/health" do not match "health"; a
    // null uri or path gives false.
    return path != null && path.startsWith("/" + feature + "/");
  }
}
