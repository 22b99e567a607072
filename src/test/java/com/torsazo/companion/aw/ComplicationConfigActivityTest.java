/*
 * Checks the complication permission screen: first that the manifest routes the permission-request
 * action to it, then that it asks for GPS consent through a privacy request. Refusing consent ends
 * the screen with `RESULT_CANCELED`. When consent and fine location are already granted, the
 * screen finishes with `RESULT_OK` without asking anything.
 */
package com.torsazo.companion.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.privacy.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ComplicationConfigActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private ComplicationConfigActivity open() {
    // Limiting the intent to the app's package makes the resolve check below prove that this
    // package's manifest declares the action for this activity.
    Intent config = new Intent("android.support.wearable.complications.ACTION_PERMISSION_REQUEST_ONLY")
        .setPackage(app.getPackageName());
    assertEquals(ComplicationConfigActivity.class.getName(),
        app.getPackageManager().resolveActivity(config, 0).activityInfo.name);
    return Robolectric.buildActivity(ComplicationConfigActivity.class, config).setup().get();
  }

  @Test
  public void asksForGpsConsentAndCancelsWhenRefused() {
    ComplicationConfigActivity config = open();
    // Without stored consent, the screen's first action is to start the privacy request for a
    // result.
    ShadowActivity.IntentForResult asked = shadowOf(config).getNextStartedActivityForResult();
    assertEquals(PrivacyHelper.ACTION_REQUEST_PRIVACY, asked.intent.getAction());
    // Returns a refusal as if it came from the consent screen.
    shadowOf(config).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
    assertTrue(config.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
  }

  @Test
  public void withConsentAndLocationPermissionItIsDone() {
    // Both GPS consent and the location permission must be in place before creation for the screen
    // to finish at once.
    WearInfoPreferences.getInstance(app).setDataEnabled("data_gps", true);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ComplicationConfigActivity config = open();
    assertTrue(config.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
  }
}
