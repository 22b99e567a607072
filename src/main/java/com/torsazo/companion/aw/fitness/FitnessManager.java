package com.torsazo.companion.aw.fitness;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the fitness upload of the home screen: once Google Fit is linked, the day's data goes up.
 */
public final class FitnessManager {
  private FitnessManager() {
  }

  public static void init(Context context) {
    GoogleFitClient.getInstance(context.getApplicationContext());
  }

  /** Uploads through GoogleFitUploadService while Google Fit is linked; otherwise does nothing. */
  public static void start(Context context) {
    if (FitnessPrefs.isGoogleFitAuthorized(context)) {
      context.startService(new Intent(context, GoogleFitUploadService.class));
    }
  }
}
