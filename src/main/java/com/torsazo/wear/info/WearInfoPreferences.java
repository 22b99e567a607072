/*
 * Singleton wrapper over the "wear_info" preferences file. It holds both the watch's own identity
 * (device id, capability, serial number) and what the phone last reported (device id, platform,
 * units, date format), plus consent flags. Each setter commits with apply, so the new value is
 * readable from this instance at once while the disk write happens in the background. Getters fall
 * back to empty strings, 0 or false when a key was never written.
 */
package com.torsazo.wear.info;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch's own info and what it was told about the paired phone, in prefs "wear_info".
 */
public class WearInfoPreferences {
  /** Phone platforms as the phone reports them. */
  public static final int PLATFORM_ANDROID = 1;
  /**
   * These match the platform values in PhoneInfo; getPhonePlatform returns 0 when no phone has
   * reported.
   */
  public static final int PLATFORM_IOS = 2;

  private static WearInfoPreferences instance;
  private final Context context;
  private final SharedPreferences prefs;

  private WearInfoPreferences(Context context) {
    this.context = context.getApplicationContext();
    prefs = this.context.getSharedPreferences("wear_info", Context.MODE_PRIVATE);
  }

  public static synchronized WearInfoPreferences getInstance(Context context) {
    // Rebuilt when called with a different application context, so the cached SharedPreferences
    // always belongs to the current one.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new WearInfoPreferences(context);
    }
    return instance;
  }

  public String getWearDeviceId() {
    return prefs.getString("wear_device_id", "");
  }

  public void setWearDeviceId(String id) {
    prefs.edit().putString("wear_device_id", id).apply();
  }

  public String getWearCapability() {
    return prefs.getString("wear_capability", "");
  }

  public void setWearCapability(String capability) {
    prefs.edit().putString("wear_capability", capability).apply();
  }

  public String getSerialNumber() {
    return prefs.getString("serial_number", "");
  }

  public void setSerialNumber(String sn) {
    prefs.edit().putString("serial_number", sn).apply();
  }

  public String getPhoneDeviceId() {
    return prefs.getString("phone_device_id", "");
  }

  public void setPhoneDeviceId(String id) {
    // Passing null removes the key, so getPhoneDeviceId returns empty again.
    prefs.edit().putString("phone_device_id", id).apply();
  }

  public void setPhoneCapabilities(String capabilities) {
    prefs.edit().putString("phone_capabilities", capabilities).apply();
  }

  public int getPhonePlatform() {
    return prefs.getInt("phone_platform", 0);
  }

  public void setPhonePlatform(int platform) {
    prefs.edit().putInt("phone_platform", platform).apply();
  }

  public void setUnit(String unit) {
    prefs.edit().putString("unit", unit).apply();
  }

  public void setTemperatureUnit(String unit) {
    prefs.edit().putString("temperature_unit", unit).apply();
  }

  public void setDateFormat(String format) {
    prefs.edit().putString("date_format", format).apply();
  }

  /**
   * True where the region requires asking for consent per kind of data.
   */
  public boolean isGdprRequired() {
    return prefs.getBoolean("gdpr_required", false);
  }

  public void setGdprRequired(boolean required) {
    prefs.edit().putBoolean("gdpr_required", required).apply();
  }

  /**
   * The user's consent for one kind of data (e.g. "data_gps"); none given counts as off.
   */
  public boolean isDataEnabled(String key) {
    return prefs.getBoolean(key, false);
  }

  public void setDataEnabled(String key, boolean enabled) {
    // Stores consent under the caller's key as given; SystemInfoHelper.isPrivacyGranted reads it
    // back.
    prefs.edit().putBoolean(key, enabled).apply();
  }
}
