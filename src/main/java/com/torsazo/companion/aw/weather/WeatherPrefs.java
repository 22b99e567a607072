package com.torsazo.companion.aw.weather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last weather answer and when it came, in prefs "weather".
 */
public final class WeatherPrefs {
  private WeatherPrefs() {
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("weather", Context.MODE_PRIVATE);
  }

  public static String getWeatherJson(Context context) {
    return prefs(context).getString("weather_json", null);
  }

  public static void setWeatherJson(Context context, String json) {
    prefs(context).edit().putString("weather_json", json).commit();
  }

  /** Epoch milliseconds of the last stored answer, 0 when none. */
  public static long getUpdateTime(Context context) {
    return prefs(context).getLong("update_time", 0);
  }

  public static void setUpdateTime(Context context, long time) {
    prefs(context).edit().putLong("update_time", time).commit();
  }
}
