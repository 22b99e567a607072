/*
 * Formats the active-hour goal with a quantity-string resource, so goal both picks the plural form
 * and fills in the number.
 */
package com.torsazo.companion.aw.ui.profile.healthinfomodify.activehour;

import android.content.Context;

import com.torsazo.companion.common.R;

/**
 * The active-hour goal as text, e.g. "8 hours".
 */
public final class ActiveHourFormatter {
  private ActiveHourFormatter() {
  }

  public static String format(Context context, int goal) {
    return context.getResources().getQuantityString(R.plurals.active_hour_goal, goal, goal);
  }
}
