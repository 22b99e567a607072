/*
 * Formats a height in cm and a weight in kg as localized strings, converted to feet and inches and
 * to pounds when imperial.
 */
package com.torsazo.companion.aw.health;

import android.content.Context;

import com.torsazo.companion.common.R;

/**
 * The profile's height and weight as text in the chosen unit system; empty while unset.
 */
public class HealthMetrics {
  public final Context context;
  public final int heightCm;
  public final float weightKg;
  public final boolean imperial;

  public HealthMetrics(Context context, int heightCm, float weightKg, boolean imperial) {
    this.context = context;
    this.heightCm = heightCm;
    this.weightKg = weightKg;
    this.imperial = imperial;
  }

  public String getHeightText() {
    if (heightCm <= 0) {
      return "";
    }
    if (imperial) {
      // 180 cm is 70.87 inches, rounded to 71, passed as 5 feet and 11 inches.
      int inches = Math.round(heightCm / 2.54f);
      return context.getString(R.string.height_imperial, inches / 12, inches % 12);
    }
    return context.getString(R.string.height_metric, heightCm);
  }

  public String getWeightText() {
    if (weightKg <= 0) {
      return "";
    }
    // Pounds are kg times 2.20462 rounded, so 70 kg gives 154; metric rounds the kg, 70.6 giving
    // 71.
    return imperial ? context.getString(R.string.weight_imperial, Math.round(weightKg * 2.20462f))
        : context.getString(R.string.weight_metric, Math.round(weightKg));
  }
}
