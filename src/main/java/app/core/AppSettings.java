package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torsazo.companion.base.settings.RegionSettings;

/**
 * App-wide settings of the health views: the "settings" preferences, the region, and the mark a
 * chart draws where it has no data.
 */
public final class AppSettings {
  public static final String PREFS_NAME = "settings";
  private static Context appContext;
  private static final Paint EMPTY_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

  static {
    EMPTY_PAINT.setColor(Color.LTGRAY);
  }

  private AppSettings() {
  }

  public static void init(Context context) {
    if (appContext == null && context != null) {
      appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
  }

  public static boolean isOversea() {
    return RegionSettings.isOversea();
  }

  public static void registerOnSharedPreferenceChangeListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PrefsHelper.prefs(context, PREFS_NAME).registerOnSharedPreferenceChangeListener(listener);
  }

  public static void unregisterOnSharedPreferenceChangeListener(Context context,
      SharedPreferences.OnSharedPreferenceChangeListener listener) {
    PrefsHelper.prefs(context, PREFS_NAME).unregisterOnSharedPreferenceChangeListener(listener);
  }

  /** Draws a grey dot at (cx, cy) when empty; large draws it twice the size. */
  public static void drawEmptyState(Canvas canvas, boolean empty, float cx, float cy, boolean large) {
    if (empty) {
      canvas.drawCircle(cx, cy, large ? 12 : 6, EMPTY_PAINT);
    }
  }
}
