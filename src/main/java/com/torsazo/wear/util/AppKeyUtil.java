package com.torsazo.wear.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app key sent to the servers: the "app_key" meta-data of the application, "" without one.
 */
public final class AppKeyUtil {
  private AppKeyUtil() {
  }

  public static String getAppKey(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      String key = info.metaData != null ? info.metaData.getString("app_key") : null;
      return key != null ? key : "";
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
