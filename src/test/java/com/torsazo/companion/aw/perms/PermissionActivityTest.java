/*
 * Drives PermissionActivity the way a caller would. request() launches it for storage access from
 * a throwaway activity and captures the intent it would start. Each test then builds the activity
 * from that intent. One test grants the permission first and expects an immediate OK result; the
 * other feeds denials straight into onRequestPermissionsResult and answers the resulting dialog
 * both ways.
 */
package com.torsazo.companion.aw.perms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Intent request() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Request code 2 and the two strings go only into the launch intent, which carries them
        // into every PermissionActivity built from it.
        PermissionActivity.start(caller, 2, STORAGE, "tips", "open settings");
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    @Test
    public void grantedPermissionsFinishWithOk() {
        // Granting before setup means the activity finds the permission already held and finishes
        // during creation, with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request())
                .setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedForGoodOffersTheSettingsPageAndCancelGivesCanceled() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request())
                .setup().get();
        // The denial is delivered by hand with request code 1; no system prompt appears under
        // Robolectric.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A second denial brings up a fresh dialog, so the negative button is looked up on the
        // latest dialog.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
