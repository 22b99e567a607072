/*
 * Read-only views over WearInfoPreferences for other components (companion presence, phone
 * platform and per-kind consent), plus observer hooks on the same URIs that PhoneInfoStore and
 * AccountInfoHelper notify.
 */
package com.torsazo.wear.info;

import android.content.Context;
import android.database.ContentObserver;
import android.text.TextUtils;

/**
 * The watch system's view of the paired phone and the user's data consents.
 */
public class SystemInfoHelper {
  private static SystemInfoHelper instance;
  private final Context context;

  private SystemInfoHelper(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized SystemInfoHelper getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new SystemInfoHelper(context);
    }
    return instance;
  }

  /**
   * The companion app has reported itself from the phone.
   */
  public boolean isCompanionInstalled() {
    // True once PhoneInfoStore.update has stored a non-empty phone device id; a later report with
    // an empty or null id makes it false again.
    return !TextUtils.isEmpty(WearInfoPreferences.getInstance(context).getPhoneDeviceId());
  }

  /**
   * 1 Android, 2 iOS, 0 unknown.
   */
  public int getPairedPhoneType() {
    return WearInfoPreferences.getInstance(context).getPhonePlatform();
  }

  public boolean isPrivacyGranted(String key) {
    // Unset keys read as false, so a consent never given counts as not granted.
    return WearInfoPreferences.getInstance(context).isDataEnabled(key);
  }

  public void registerObserver(String table, String key, ContentObserver observer) {
    InfoObservers.register(context, table, key, observer);
  }

  public void unregisterObserver(ContentObserver observer) {
    InfoObservers.unregister(context, observer);
  }
}
