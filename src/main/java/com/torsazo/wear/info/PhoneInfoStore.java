/*
 * Applies a phone report: the platform goes to WearInfoPreferences, the account id to
 * AccountInfoHelper (which notifies on its own), and the phone device id to WearInfoPreferences.
 */
package com.torsazo.wear.info;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps what the paired phone reported and tells the observers of "phone/phone_device_id" and
 * "account/wwid" when it changes.
 */
public class PhoneInfoStore {
  private static PhoneInfoStore instance;
  private final Context context;

  private PhoneInfoStore(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized PhoneInfoStore getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new PhoneInfoStore(context);
    }
    return instance;
  }

  public void update(PhoneInfo info) {
    if (info == null) {
      return;
    }
    WearInfoPreferences prefs = WearInfoPreferences.getInstance(context);
    prefs.setPhonePlatform(info.platform);
    AccountInfoHelper.getInstance(context).setWwid(info.wwid);
    if (!TextUtils.equals(prefs.getPhoneDeviceId(), info.deviceId)) {
      prefs.setPhoneDeviceId(info.deviceId);
    }
    // Fires on every non-null report, even when the device id is unchanged, so observers re-read
    // after each report.
    InfoObservers.notifyChange(context, "phone", "phone_device_id");
  }
}
