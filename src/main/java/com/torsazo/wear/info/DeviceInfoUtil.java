package com.torsazo.wear.info;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * This watch's device id: the stored one, else the Android id, else a new random one (stored).
 */
public final class DeviceInfoUtil {
  private DeviceInfoUtil() {
  }

  public static String getDeviceId(Context context) {
    WearInfoPreferences prefs = WearInfoPreferences.getInstance(context);
    String id = prefs.getWearDeviceId();
    if (TextUtils.isEmpty(id)) {
      id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (TextUtils.isEmpty(id)) {
        id = UUID.randomUUID().toString().replace("-", "");
      }
      prefs.setWearDeviceId(id);
    }
    return id;
  }
}
