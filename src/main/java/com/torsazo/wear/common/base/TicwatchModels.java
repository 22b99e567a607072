package com.torsazo.wear.common.base;

import android.text.TextUtils;

/**
 * Facts derived from a watch's model name (its Build.MODEL, e.g. "TicWatch Pro 3 GPS").
 */
public class TicwatchModels {

  /**
   * The model name as shown to people: the reported name without surrounding blanks. A region is
   * not part of the name, so the same model reads the same in every region; null stays null.
   */
  public static String getFixedModel(String region, String wearType) {
    return wearType == null ? null : wearType.trim();
  }

  /**
   * The "TicWatch Pro 3" family.
   */
  public static boolean isRover(String wearType) {
    return wearType != null && wearType.startsWith("TicWatch Pro 3");
  }

  /**
   * Models with a cellular radio carry 4G, LTE or 3G in their name.
   */
  public static boolean supportTelephony(String model) {
    if (TextUtils.isEmpty(model)) {
      return false;
    }
    String upper = model.toUpperCase(java.util.Locale.US);
    return upper.contains("4G") || upper.contains("LTE") || upper.contains("3G");
  }
}
