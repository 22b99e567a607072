/*
 * Checks the screen that asks the user to install a signed-in companion app on the phone. `open`
 * starts the screen with the watch app's package, the explanation text and the can-skip flag. The
 * screen finishes with `RESULT_OK` once `PhoneInfoStore` receives phone info that includes a
 * device id and a wwid. The buttons cover skipping, remembering a never-ask choice, and sending a
 * remote intent to the phone, whose failed delivery shows a disconnected dialog.
 */
package com.torsazo.companion.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.google.android.wearable.intent.RemoteIntent;
import com.torsazo.wear.info.PhoneInfo;
import com.torsazo.wear.info.PhoneInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompanionCheckActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * The extras are the only inputs the screen gets; `setup()` runs it through create, start and
   * resume before returning it.
   */
  private CompanionCheckActivity open(boolean canSkip) {
    Intent check = new Intent(app, CompanionCheckActivity.class)
        .putExtra("package_name", "com.example.watchapp")
        .putExtra("install_explain_android", "Install the companion")
        .putExtra("can_skip", canSkip);
    return Robolectric.buildActivity(CompanionCheckActivity.class, check).setup().get();
  }

  @Test
  public void promptsUntilThePhoneReportsASignedInCompanion() {
    CompanionCheckActivity check = open(false);
    assertFalse(check.isFinishing());
    assertEquals("Install the companion", ((TextView) check.findViewById(R.id.message)).getText());
    // With `can_skip` false, the never-ask option stays hidden.
    assertEquals(View.GONE, check.findViewById(R.id.layout_never_ask).getVisibility());

    PhoneInfo phone = new PhoneInfo();
    phone.deviceId = "p-1";
    phone.wwid = "w-1";
    // Phone info with both a device id and a wwid is what the screen treats as a signed-in
    // companion.
    PhoneInfoStore.getInstance(app).update(phone);
    // Store updates reach the screen through the main looper, so it has to be idled before the
    // screen can finish.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(check.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
  }

  @Test
  public void skipCancelsUnlessAllowedAndNeverAskIsRemembered() {
    CompanionCheckActivity check = open(false);
    // When skipping is not allowed, the skip button ends the screen with `RESULT_CANCELED`.
    check.findViewById(R.id.layout_skip).performClick();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());

    check = open(true);
    // When skipping is allowed, never-ask ends the screen with `RESULT_OK` and saves the choice.
    check.findViewById(R.id.layout_never_ask).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    // The saved choice outlives the activity: a new screen opened with skipping allowed finishes
    // immediately.
    assertTrue(open(true).isFinishing());
  }

  @Test
  public void okSendsTheCompanionIntentToThePhoneAndShowsAFailedDelivery() {
    CompanionCheckActivity check = open(false);
    check.findViewById(R.id.layout_ok).performClick();
    // The request to the phone goes out as a broadcast, and it is the most recent one recorded.
    Intent remote = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals(RemoteIntent.ACTION_REMOTE_INTENT, remote.getAction());
    ResultReceiver phoneAnswer = remote.getParcelableExtra(RemoteIntent.EXTRA_RESULT_RECEIVER);
    // Acts as the phone and reports a failed delivery through the receiver carried in the intent.
    phoneAnswer.send(RemoteIntent.RESULT_FAILED, null);
    // The result is handled on the main looper, so the looper is idled before the dialog is looked
    // up.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog shown = ShadowDialog.getLatestDialog();
    assertEquals(check.getString(R.string.companion_disconnected_title),
        ((TextView) shown.findViewById(android.R.id.title)).getText().toString());
  }
}
