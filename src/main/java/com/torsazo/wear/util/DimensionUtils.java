/*
 * Converts density-independent pixels to pixels for the context's display; for example, 10 dp is
 * 20 px at density 2.
 */
package com.torsazo.wear.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {
  public static float dp2px(Context context, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics());
  }
}
