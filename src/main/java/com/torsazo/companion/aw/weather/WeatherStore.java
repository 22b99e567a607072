package com.torsazo.companion.aw.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.track.StatsTracker;
import com.torsazo.companion.aw.weather.model.WeatherRecord;

/**
 * Reads the stored weather for the complications and the provider.
 */
public class WeatherStore {
  private static final String TAG = "WeatherStore";
  /** Stored weather older than this is fetched again. */
  public static final long UPDATE_INTERVAL = 60 * 60 * 1000L;
  private static WeatherStore instance;

  private final Context context;
  private final Gson gson = new Gson();

  private WeatherStore(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized WeatherStore getInstance(Context context) {
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new WeatherStore(context);
    }
    return instance;
  }

  /**
   * The stored weather, or null when none is stored or it cannot be read. The caller names itself
   * for the log.
   */
  public WeatherRecord getRecord(String caller) {
    String json = WeatherPrefs.getWeatherJson(context);
    if (TextUtils.isEmpty(json)) {
      LogUtil.d(TAG, "no weather stored, asked by %s", caller);
      return null;
    }
    try {
      return WeatherRecord.parse(gson, JsonParser.parseString(json).getAsJsonObject());
    } catch (RuntimeException e) {
      LogUtil.w(TAG, "stored weather unreadable, asked by %s", caller);
      return null;
    }
  }

  /**
   * True when nothing is stored or the stored weather is older than UPDATE_INTERVAL.
   */
  public static boolean needsUpdate(Context context) {
    long age = System.currentTimeMillis() - WeatherPrefs.getUpdateTime(context);
    return TextUtils.isEmpty(WeatherPrefs.getWeatherJson(context)) || age < 0
        || age >= UPDATE_INTERVAL;
  }

  /**
   * The description and the cloud type of a weatherBg code ("sunny", "cloudy", "overcast",
   * "rain", "snow", "fog"); an unknown code keeps its own name as the type.
   */
  public static Pair<String, String> getWeatherPair(Context context, String weatherBg) {
    String code = weatherBg == null ? "" : weatherBg.toLowerCase(java.util.Locale.ROOT);
    int res;
    switch (code) {
      case "sunny": res = R.string.weather_sunny; break;
      case "cloudy": res = R.string.weather_cloudy; break;
      case "overcast": res = R.string.weather_overcast; break;
      case "rain": res = R.string.weather_rain; break;
      case "snow": res = R.string.weather_snow; break;
      case "fog": res = R.string.weather_fog; break;
      default: res = R.string.weather_unknown; break;
    }
    return new Pair<>(context.getString(res), code);
  }

  public void logEvent(String event) {
    StatsTracker.trackEvent("weather_" + event);
  }
}
