/*
 * Obtains location access for a weather complication. It returns RESULT_OK once both the
 * "data_gps" privacy consent and fine location permission are held, and RESULT_CANCELED when the
 * user declines. onCreate first asks for privacy consent (request 1003) when it is missing.
 * checkLocationFlow then requests the runtime permission on the first attempt and shows a
 * rationale dialog on later ones. The rationale either requests again or opens the app settings
 * page (request 1002); both paths come back into checkLocationFlow. onResume also finishes as soon
 * as both grants are present.
 */
package com.torsazo.companion.aw;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.weather.WeatherStore;
import com.torsazo.wear.info.SystemInfoHelper;
import com.torsazo.wear.privacy.PrivacyHelper;

public class ComplicationConfigActivity extends Activity
    implements ActivityCompat.OnRequestPermissionsResultCallback {
  /**
   * Holds the "first_request" flag, which persists across launches so that the direct permission
   * prompt is tried only once.
   */
  private SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    prefs = getSharedPreferences("weather_complication", Context.MODE_PRIVATE);

    if (hasGpsData()) {
      checkLocationFlow();
    } else {
      PrivacyHelper.requestPrivacy(this, new String[]{"data_gps"},
          new String[]{getString(R.string.privacy_no_gps_privacy)}, 1003);
    }
  }

  private boolean hasGpsData() {
    return SystemInfoHelper.getInstance(this).isPrivacyGranted("data_gps");
  }

  private void checkLocationFlow() {
    if (hasLocationPermission()) {
      finishGranted();
    } else {
      // Example: on the first launch the flag defaults to true and is set to false before
      // requesting. Every later denial goes to showPermissionRationale instead.
      boolean firstRequest = prefs.getBoolean("first_request", true);
      LogUtil.d("ComplicationConfig", "firstRequest: %s", firstRequest);
      if (firstRequest) {
        prefs.edit().putBoolean("first_request", false).apply();
        requestLocationPermission();
      } else {
        showPermissionRationale();
      }
    }
  }

  private void requestLocationPermission() {
    ActivityCompat.requestPermissions(this, new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    }, 1001);
  }

  /**
   * Only fine location is checked, although both fine and coarse are requested, so a grant of
   * coarse alone counts as not granted.
   */
  private boolean hasLocationPermission() {
    int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    return (checkResult == PackageManager.PERMISSION_GRANTED);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Covers a return from the settings screen, or any other resume where both grants became
    // available while the activity was paused.
    if (hasGpsData() && hasLocationPermission()) {
      finishGranted();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1001:
        // The result is read from the current permission state rather than grantResults. A denial
        // goes back through checkLocationFlow, which now shows the rationale because the
        // first-request flag is already cleared.
        if (hasLocationPermission()) {
          WeatherStore.getInstance(this).logEvent("GotPermission");
          finishGranted();
        } else {
          checkLocationFlow();
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1002 is the settings screen, whose result carries nothing, so the flow simply checks again.
    // 1003 is the privacy request, which finishes denied if consent is still missing.
    if (requestCode == 1002) {
      checkLocationFlow();
    } else if (requestCode == 1003) {
      if (hasGpsData()) {
        checkLocationFlow();
      } else {
        finishDenied();
      }
    }
  }

  protected interface PermissionCallback {
    void onConfirmed();

    void onCancelled();
  }

  private void showPermissionRationale() {
    // Captured before the dialog. True means the system will still show its prompt, so confirming
    // requests again. False means it will not, so confirming sends the user to settings instead.
    final boolean showExplainInfo = ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.ACCESS_FINE_LOCATION);
    String explainInfo = getString(R.string.location_permission_not_granted);

    showConfirmDialog(explainInfo, new PermissionCallback() {
      @Override
      public void onConfirmed() {
        if (showExplainInfo) {
          LogUtil.i("ComplicationConfig", "Restart request");
          requestLocationPermission();
        } else {
          LogUtil.i("ComplicationConfig", "Go Settings");
          openAppSettings();
        }
      }

      @Override
      public void onCancelled() {
        LogUtil.i("ComplicationConfig", "Cancel request");
        finishDenied();
      }
    });
  }

  /**
   * Falls back to the platform AlertDialog when the styled dialog's classes are missing at run
   * time.
   */
  protected void showConfirmDialog(String message, PermissionCallback callback) {
    try {
      showSoltavoDialog(message, callback);
    } catch (ClassNotFoundException|NoClassDefFoundError e) {
      // Use standard style, it won't crash if app launched from non-soltavo device.
      LogUtil.w("ComplicationConfig", "Soltavo style dialog not found, use standard one.");
      showStandardDialog(message, callback);
    }
  }

  /**
   * Passes three runnables. The second and third both call onCancelled, so only the first leads to
   * a new request or to settings.
   */
  private void showSoltavoDialog(String message, final PermissionCallback callback)
      throws ClassNotFoundException {
    // WARNING: on a non-soltavo device,
    // ClassNotFoundException may be thrown in runtime, catch it!
    soltavo.design.a.c.a(this, message,
        new java.lang.Runnable() { @Override public void run() {
          callback.onConfirmed();
        }},
        new java.lang.Runnable() { @Override public void run() {
          callback.onCancelled();
        }},
        new java.lang.Runnable() { @Override public void run() {
          callback.onCancelled();
        }}).show();
  }

  private void showStandardDialog(String message, final PermissionCallback callback) {
    new AlertDialog.Builder(this)
        .setMessage(message)
        .setCancelable(true)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            callback.onConfirmed();
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancels rather than dismisses, so the cancel listener runs and reports onCancelled,
            // the same path as back or an outside touch.
            dialog.cancel();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            callback.onCancelled();
          }
        })
        .show()
        .setCanceledOnTouchOutside(true);
  }

  private void openAppSettings() {
    // Targets this package's app details page; if starting it throws, the flow ends denied instead
    // of leaving the screen open.
    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    try {
      startActivityForResult(intent, 1002);
    } catch (Exception e) {
      LogUtil.e("ComplicationConfig", "Error to go Settings.");
      finishDenied();
    }
  }

  private void finishGranted() {
    LogUtil.i("ComplicationConfig", "already got permissions");
    setResult(RESULT_OK);
    finish();
  }

  private void finishDenied() {
    LogUtil.i("ComplicationConfig", "no permission");
    setResult(RESULT_CANCELED);
    finish();
  }
}
