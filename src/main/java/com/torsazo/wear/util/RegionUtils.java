package com.torsazo.wear.util;

import android.content.Context;

import com.torsazo.android.common.system.SystemPropertiesUtils;

import java.util.Locale;

/**
 * The watch's sales region: the image's region property, else the locale's country.
 */
public final class RegionUtils {
  private RegionUtils() {
  }

  public static String getRegion(Context context) {
    String region = SystemPropertiesUtils.get("ro.oem.region", "");
    return region.isEmpty() ? Locale.getDefault().getCountry() : region;
  }
}
