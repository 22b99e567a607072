/*
 * Holds one process-wide client, tied to the application context, that asks the user's Google
 * account for Fit write access to steps, distance and calories. authorize requests the permissions
 * when they are missing, records the current grant in FitnessPrefs, starts GoogleFitUploadService
 * when granted and reports the outcome to the one registered callback. revoke withdraws access and
 * clears the stored flag.
 */
package com.torsazo.companion.aw.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

/**
 * Links the app to Google Fit: asks the user's Google account for write access to steps,
 * distance and calories, remembers the outcome and starts the first upload; revoking drops the
 * access.
 */
public class GoogleFitClient {
  /**
   * Request code passed with the permission request, so the calling activity can recognise the
   * result it receives.
   */
  public static final int REQUEST_PERMISSIONS = 17;
  private static GoogleFitClient instance;
  private final Context context;
  private AuthCallback authCallback;

  /** Hears how an authorization ended. */
  public interface AuthCallback {
    void onAuthSuccess();

    void onAuthFailure();
  }

  private GoogleFitClient(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized GoogleFitClient getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleFitClient(context);
    }
    return instance;
  }

  public static FitnessOptions getFitnessOptions() {
    // GoogleFitUploader checks against these same options, so changing them changes what both
    // authorization and upload accept.
    return FitnessOptions.builder()
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
        .build();
  }

  /** Whether the signed-in Google account has granted the Fit permissions. */
  public boolean isAuthorized() {
    return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), getFitnessOptions());
  }

  public void setAuthCallback(AuthCallback callback) {
    authCallback = callback;
  }

  public void authorize(Activity activity) {
    FitnessOptions options = getFitnessOptions();
    GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(activity, options);
    if (!GoogleSignIn.hasPermissions(account, options)) {
      GoogleSignIn.requestPermissions(activity, REQUEST_PERMISSIONS, account, options);
    }
    // Whatever the request above does, the stored flag, the upload start and the callback all
    // follow this single reading of the account.
    boolean granted = GoogleSignIn.hasPermissions(account, options);
    FitnessPrefs.setGoogleFitAuthorized(context, granted);
    if (granted) {
      context.startService(new Intent(context, GoogleFitUploadService.class));
    }
    if (authCallback != null) {
      if (granted) {
        authCallback.onAuthSuccess();
      } else {
        authCallback.onAuthFailure();
      }
    }
  }

  public void revoke(Activity activity) {
    // The flag is cleared right away, without waiting for the revocation task to finish.
    GoogleSignIn.getClient(activity, getFitnessOptions()).revokeAccess();
    FitnessPrefs.setGoogleFitAuthorized(context, false);
  }
}
