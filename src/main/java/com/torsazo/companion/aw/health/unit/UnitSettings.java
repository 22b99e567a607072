/*
 * Reads and writes the unit choice in default preferences under UnitsUtility's key, through one
 * shared instance.
 */
package com.torsazo.companion.aw.health.unit;

import android.content.Context;
import android.preference.PreferenceManager;

import com.torsazo.wear.util.UnitsUtility;

/**
 * The unit system of the health screens: "metric" or "imperial" (the "units" preference).
 */
public final class UnitSettings {
  private static final UnitSettings INSTANCE = new UnitSettings();

  public static UnitSettings getInstance() {
    return INSTANCE;
  }

  public String getUnitType(Context context) {
    return UnitsUtility.isImperial(context) ? "imperial" : "metric";
  }

  public void setUnitType(Context context, String type) {
    // Any string is stored as given; getUnitType reads it back only through
    // UnitsUtility.isImperial.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(UnitsUtility.KEY_UNITS, type).apply();
  }
}
