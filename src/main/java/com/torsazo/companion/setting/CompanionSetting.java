package com.torsazo.companion.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsazo.companion.aw.base.App;
import com.torsazo.wear.info.WearInfo;

/**
 * Settings of the paired watch, kept in the "companion_setting" preferences. The model, channel,
 * NFC and device id are filled from the WearInfo the watch reports (see setWearInfo); the device
 * name and address are those of the watch bound through the device binder.
 */
public class CompanionSetting {
  private static final String PREFS = "companion_setting";
  private static final String KEY_WEAR_MODEL = "wear_model";
  private static final String KEY_TICWATCH_CHANNEL = "ticwatch_channel";
  private static final String KEY_WEAR_HAS_NFC = "wear_has_nfc";
  private static final String KEY_WEAR_DEVICE_ID = "wear_device_id";
  private static final String KEY_WEAR_VERSION = "wear_version";
  private static final String KEY_WEAR_VERSION_NUMBER = "wear_version_number";
  private static final String KEY_DEVICE_NAME = "device_name";
  private static final String KEY_DEVICE_ADDRESS = "device_address";
  private static final String KEY_STARTED = "started";
  private static final String KEY_DIDI_PHONE = "didi_phone";
  private static final String KEY_RED_POINT = "red_point";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  private static SharedPreferences prefs() {
    return prefs(App.getContext());
  }

  /**
   * Stores what the watch reported. Fields it did not report keep their stored value.
   */
  public static void setWearInfo(Context context, WearInfo info) {
    SharedPreferences.Editor editor = prefs(context).edit();
    if (info.wearType != null) {
      editor.putString(KEY_WEAR_MODEL, info.wearType);
    }
    if (info.ticwatchChannel != null) {
      editor.putString(KEY_TICWATCH_CHANNEL, info.ticwatchChannel);
    }
    if (info.wearDeviceId != null) {
      editor.putString(KEY_WEAR_DEVICE_ID, info.wearDeviceId);
    }
    editor.putBoolean(KEY_WEAR_HAS_NFC, info.hasNfcFeature);
    editor.apply();
  }

  /**
   * Empty, never null, while no watch has reported.
   */
  public static String getWearModel() {
    return getWearModel(App.getContext());
  }

  public static String getWearModel(Context context) {
    return prefs(context).getString(KEY_WEAR_MODEL, "");
  }

  public static String getTicwatchChannel() {
    return prefs().getString(KEY_TICWATCH_CHANNEL, null);
  }

  public static boolean getWearHasNfcFeature() {
    return prefs().getBoolean(KEY_WEAR_HAS_NFC, false);
  }

  public static String getWearDeviceId(Context context) {
    return prefs(context).getString(KEY_WEAR_DEVICE_ID, "");
  }

  /**
   * The watch's version name; empty while unknown.
   */
  public static String getWearVersion() {
    return prefs().getString(KEY_WEAR_VERSION, "");
  }

  /**
   * The watch's version code; 0 while unknown.
   */
  public static long getWearVersionNumber() {
    return prefs().getLong(KEY_WEAR_VERSION_NUMBER, 0L);
  }

  public static void setDeviceName(String name) {
    prefs().edit().putString(KEY_DEVICE_NAME, name).apply();
  }

  public static String getDeviceAddress(Context context) {
    return prefs(context).getString(KEY_DEVICE_ADDRESS, "");
  }

  public static void setDeviceAddress(Context context, String address) {
    prefs(context).edit().putString(KEY_DEVICE_ADDRESS, address).apply();
  }

  /**
   * Marks the watch as not set up, as after it was removed.
   */
  public static void setNotStarted(Context context) {
    prefs(context).edit().putBoolean(KEY_STARTED, false).apply();
  }

  public static void setDidiPhone(String phone) {
    prefs().edit().putString(KEY_DIDI_PHONE, phone).apply();
  }

  public static void setRedPointStatus(boolean shown) {
    prefs().edit().putBoolean(KEY_RED_POINT, shown).apply();
  }
}
