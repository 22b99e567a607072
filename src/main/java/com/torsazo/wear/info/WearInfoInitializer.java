package com.torsazo.wear.info;

import android.content.Context;
import android.os.Build;

/**
 * Fills in this watch's device id and capability the first time a phone connects.
 */
public final class WearInfoInitializer {
  /** The features this watch app offers the phone. */
  public static final String CAPABILITY = "weather,complication,battery,wear_info";

  private WearInfoInitializer() {
  }

  public static void init(Context context) {
    WearInfoPreferences prefs = WearInfoPreferences.getInstance(context);
    DeviceInfoUtil.getDeviceId(context);
    if (prefs.getSerialNumber().isEmpty() && !Build.UNKNOWN.equals(Build.SERIAL)) {
      prefs.setSerialNumber(Build.SERIAL);
    }
    prefs.setWearCapability(CAPABILITY);
  }
}
