/*
 * Tests the fast-pair location permission prompt inside a themed AppCompatActivity. show() opens
 * the dialog only after a delay, so the tests advance the main looper 1500 ms before checking.
 * Without location permission the dialog appears, and checking the agree box before tapping ignore
 * dismisses it and keeps a later prompt from opening. With both location permissions granted and
 * location switched on, no dialog appears.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FastPairPermissionDialogTest {

    private AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the dialog's AppCompat views inflate under the app
        // theme.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        return controller.setup().get();
    }

    private static void wait1500() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void withoutLocationPermissionThePromptComesAfterADelayUntilNeverRemindIsChosen() {
        AppCompatActivity activity = host();
        FastPairPermissionDialog prompt = new FastPairPermissionDialog(activity);
        prompt.show();
        // Nothing is shown right after show(); the dialog appears only once the delayed post runs.
        assertNull(ShadowDialog.getLatestDialog());
        wait1500();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.check_agree)).setChecked(true);
        dialog.findViewById(R.id.tv_ignore).performClick();
        assertFalse(dialog.isShowing());

        // reset clears the latest-dialog record, so a null afterwards means the second prompt
        // never opened.
        ShadowDialog.reset();
        new FastPairPermissionDialog(activity).show();
        wait1500();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withLocationOnAndGrantedThereIsNoPrompt() {
        AppCompatActivity activity = host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(true);
        new FastPairPermissionDialog(activity).show();
        wait1500();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
