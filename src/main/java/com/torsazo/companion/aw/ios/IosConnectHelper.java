package com.torsazo.companion.aw.ios;

import android.content.Context;

import com.torsazo.companion.aw.app.AppConfig;
import com.torsazo.wear.info.WearInfoPreferences;

/**
 * Once a phone is connected the iOS connect entry is no longer needed.
 */
public final class IosConnectHelper {
  private IosConnectHelper() {
  }

  public static void onConnected(Context context) {
    if (WearInfoPreferences.getInstance(context).getPhonePlatform()
        == WearInfoPreferences.PLATFORM_IOS) {
      AppConfig.setEnabled(context, false);
    }
  }
}
