package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.setting.CompanionSetting;

/**
 * Helpers for the screens of a watch bound through the device binder.
 */
public class SoltavoUiUtils {
  public static final String EXTRA_WEAR_MODEL = "wear_model";
  public static final String EXTRA_WEAR_VERSION = "wear_version";
  public static final String EXTRA_WEAR_DEVICE_ID = "wear_device_id";
  public static final String EXTRA_TICWATCH_CHANNEL = "ticwatch_channel";

  /**
   * True while a bound watch address is stored.
   */
  public static boolean isPaired(Context context) {
    return !TextUtils.isEmpty(CompanionSetting.getDeviceAddress(context));
  }

  /**
   * Adds the watch's model, version, device id and channel, for the feedback screens.
   */
  public static void addWatchFeedbackInfo(Intent intent) {
    intent.putExtra(EXTRA_WEAR_MODEL, CompanionSetting.getWearModel());
    intent.putExtra(EXTRA_WEAR_VERSION, CompanionSetting.getWearVersion());
    intent.putExtra(EXTRA_TICWATCH_CHANNEL, CompanionSetting.getTicwatchChannel());
    intent.putExtra(EXTRA_WEAR_DEVICE_ID, CompanionSetting.getWearDeviceId(App.getContext()));
  }
}
