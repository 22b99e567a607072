package com.torsazo.companion.aw.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Linking state of the fitness services and the time of the last Google Fit upload ("fitness"
 * preferences).
 */
public final class FitnessPrefs {
  private static final String PREFS = "fitness";
  private static final String KEY_GOOGLE_FIT = "google_fit_authorized";
  private static final String KEY_RUNKEEPER = "runkeeper_authorized";
  private static final String KEY_STRAVA = "strava_authorized";
  private static final String KEY_LAST_UPLOAD = "google_fit_last_upload";

  private FitnessPrefs() {
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static boolean isGoogleFitAuthorized(Context context) {
    return prefs(context).getBoolean(KEY_GOOGLE_FIT, false);
  }

  public static void setGoogleFitAuthorized(Context context, boolean authorized) {
    prefs(context).edit().putBoolean(KEY_GOOGLE_FIT, authorized).apply();
  }

  /** Whether a Google account has signed in, so Fit permissions can be asked of it. */
  public static boolean hasAuthPermission(Context context) {
    return GoogleSignIn.getLastSignedInAccount(context) != null;
  }

  public static boolean isRunkeeperAuthorized(Context context) {
    return prefs(context).getBoolean(KEY_RUNKEEPER, false);
  }

  public static void setRunkeeperAuthorized(Context context, boolean authorized) {
    prefs(context).edit().putBoolean(KEY_RUNKEEPER, authorized).apply();
  }

  public static boolean isStravaAuthorized(Context context) {
    return prefs(context).getBoolean(KEY_STRAVA, false);
  }

  public static void setStravaAuthorized(Context context, boolean authorized) {
    prefs(context).edit().putBoolean(KEY_STRAVA, authorized).apply();
  }

  /** Time of the last upload in milliseconds, 0 before the first. */
  public static long getLastUploadTime(Context context) {
    return prefs(context).getLong(KEY_LAST_UPLOAD, 0);
  }

  public static void markUploaded(Context context) {
    prefs(context).edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis()).apply();
  }
}
