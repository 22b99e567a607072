/*
 * Picks a unit strategy from the device's imperial or metric setting and broadcasts the matching
 * distance unit code, 2 for imperial and 1 for metric, as the distance_unit extra on a
 * settings-update intent.
 */
package com.torsazo.companion.unit;

import android.content.Context;
import android.content.Intent;

import com.torsazo.wear.util.UnitsUtility;

import app.core.AppContext;
import app.core.BodyMetrics;
import app.core.ImperialUnitStrategy;
import app.core.UnitStrategy;

public class UnitPolicy {
  public static enum UNIT {IMPERIAL, METRIC}

  public static UnitStrategy resolveUnits() {
    UnitStrategy unit = null;
    // Every call re-sends the unit code along with the choice, even when the setting has not
    // changed since the last call.
    if (UnitsUtility.isImperial(getContext())) {
      unit = createUnitStrategy(UNIT.IMPERIAL);
      sendDistanceUnit(2);//imperial
    } else {
      unit = createUnitStrategy(UNIT.METRIC);
      sendDistanceUnit(1);//metric
    }
    return unit;

  }

  public static UnitStrategy createUnitStrategy(UNIT unit) {
    UnitStrategy value = null;
    // Switching on a null unit throws NullPointerException, and the default branch would leave
    // value null.
    switch (unit) {
      case METRIC:
        value = new BodyMetrics();
        break;
      case IMPERIAL:
        value = new ImperialUnitStrategy();
        break;
      default:
        break;
    }

    return value;
  }


  public static Context getContext() {

    return AppContext.get();
  }


  public static void sendDistanceUnit(int unit) {
    Intent i = new Intent("com.torsazo.ticpod.service.ACTION_UPDATE_USER_SETTING_GOAL");
    i.putExtra("distance_unit", unit);
    AppContext.get().sendBroadcast(i);
  }



}
