/*
 * Turns the unit setting into one of two strings. It also adds and removes listeners on the
 * default SharedPreferences, where a change to that setting is reported.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsazo.wear.util.UnitsUtility;

/**
 * The health screens' unit setting: the "units" preference of UnitsUtility, "imperial" or
 * "metric".
 */
public final class HealthPreferences {
  private HealthPreferences() {
  }

  public static String getUnit(Context context) {
    // Only two strings come back. Whenever isImperial returns false the result is "metric".
    return UnitsUtility.isImperial(context) ? "imperial" : "metric";
  }

  /**
   * Unregister with the same listener instance. SharedPreferences holds its listeners only weakly,
   * so the caller must keep a reference for callbacks to keep arriving.
   */
  public static void registerOnSharedPreferenceChangeListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
  }

  public static void unregisterOnSharedPreferenceChangeListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
  }
}
