package com.torsazo.companion.base.settings;

import android.content.Context;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.common.base.TicwatchModels;

import java.util.Locale;

/**
 * Which regional flavour of the services to use. Everywhere but mainland China counts as oversea.
 */
public class RegionSettings {

  public static boolean isOversea() {
    return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
  }

  /**
   * Oversea with a watch of the TicWatch Pro 3 family, whose apps and faces come from the Play
   * Store.
   */
  public static boolean isW3Oversea(Context context) {
    return isOversea() && TicwatchModels.isRover(CompanionSetting.getWearModel(context));
  }
}
