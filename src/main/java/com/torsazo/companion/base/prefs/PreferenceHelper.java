/*
 * Registers and removes change listeners on the app's default shared preferences, the file
 * separate from the developer-mode one.
 */
package com.torsazo.companion.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences (units and other display settings).
 */
public final class PreferenceHelper {
  private PreferenceHelper() {
  }

  /**
   * Held weakly by SharedPreferences: keep a reference for as long as changes should arrive, and
   * pass the same object to unregisterListener.
   */
  public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
  }

  public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
  }
}
