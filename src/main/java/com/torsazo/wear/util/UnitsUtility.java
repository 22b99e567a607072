package com.torsazo.wear.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Unit setting and unit conversions. The setting is the "units" preference ("imperial" or
 * "metric"); while it is unset, the locale decides: the US, Liberia and Myanmar use imperial.
 */
public class UnitsUtility {
  public static final String KEY_UNITS = "units";

  public static boolean isImperial(Context context) {
    String units = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_UNITS, null);
    if (units != null) {
      return "imperial".equals(units);
    }
    String country = Locale.getDefault().getCountry();
    return "US".equals(country) || "LR".equals(country) || "MM".equals(country);
  }

  public static class Length {
    public static float m2km(float meters) {
      return meters / 1000f;
    }

    public static float m2mile(float meters) {
      return meters / 1609.344f;
    }
  }

  public static class Speed {
    public static float mPs2kmPh(float metersPerSecond) {
      return metersPerSecond * 3.6f;
    }

    public static float mPs2milePh(float metersPerSecond) {
      return metersPerSecond * 3600f / 1609.344f;
    }
  }

  public static class Time {
    public static float ms2min(long millis) {
      return millis / 60000f;
    }
  }
}
