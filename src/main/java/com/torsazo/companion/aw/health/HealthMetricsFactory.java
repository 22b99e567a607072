/*
 * Builds HealthMetrics from the stored height, weight text and unit choice.
 */
package com.torsazo.companion.aw.health;

import android.content.Context;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.wear.util.UnitsUtility;

import app.core.AppContext;

/**
 * HealthMetrics of the stored profile in the current unit system.
 */
public final class HealthMetricsFactory {
  private HealthMetricsFactory() {
  }

  public static HealthMetrics create() {
    Context context = AppContext.get();
    float weight;
    try {
      // Weight text that isn't a number becomes 0, which getWeightText shows as empty.
      weight = Float.parseFloat(AccountPrefs.getWeight());
    } catch (NumberFormatException e) {
      weight = 0;
    }
    // The unit system is read at call time, so a new object is needed after it changes.
    return new HealthMetrics(context, AccountPrefs.getHeight(), weight, UnitsUtility.isImperial(context));
  }
}
