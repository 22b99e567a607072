/*
 * Tests the first-run health wizard and the health-overview editors against a local
 * `HealthServerStub`, whose `profiles` map is keyed by account id. Uploads finish on real threads,
 * so the tests poll with `Thread.sleep` and run the main looper in between instead of using Rx
 * hooks. Metric units and account "acc-1" are stored before each test, and the server is closed
 * afterwards.
 */
package com.torsazo.companion.aw.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.ui.profile.healthcomplete.HealthInfoCompleteActivity;
import com.torsazo.companion.aw.ui.profile.healthinfomodify.HealthInfoActivity;
import com.torsazo.companion.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.UserSession;
import stubs.health.HealthServerStub;

@RunWith(RobolectricTestRunner.class)
public class HealthProfileTest {
    private HealthServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new HealthServerStub();
        System.setProperty(ServerSettings.KEY, server.url());
        // Metric units make the rows read "cm" and "kg".
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("units", "metric").commit();
        // "acc-1" is the key later used to look up uploaded profiles in `server.profiles`.
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /**
     * Polls every 50 ms, at most 400 times (about 20 s), until the server holds at least the given
     * number of profiles. Each round runs the main looper. A last 100 ms wait and looper pass let
     * the UI handle the response. It never fails by itself; the assertions that follow do.
     */
    private void waitForUpload(int profiles) throws InterruptedException {
        for (int i = 0; i < 400 && server.profiles.size() < profiles; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunWizardSavesUploadsAndOpensFollowUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A confirmation dialog opens first, and its positive button starts the wizard.
        WearableUiUtils.gotoHealthPage(host);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wizard = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthInfoCompleteActivity.class.getName(), wizard.getComponent().getClassName());

        HealthInfoCompleteActivity activity = Robolectric.buildActivity(HealthInfoCompleteActivity.class, wizard).setup().get();
        // Presses "next" on each of the five pages without changing anything, so the defaults are
        // uploaded. Each page is found by the "android:switcher:<pager id>:<position>" tag that a
        // framework `FragmentPagerAdapter` gives its fragments.
        for (int step = 0; step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Fragment page = activity.getFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + step);
            page.getView().findViewById(R.id.step_next).performClick();
        }
        waitForUpload(1);
        JsonObject uploaded = server.profiles.get("acc-1");
        assertNotNull(uploaded);
        // The accepted defaults are a height of 170, a weight of "65" and a step goal of 10000.
        assertEquals(170, uploaded.get("height").getAsInt());
        assertEquals("65", uploaded.get("weight").getAsString());
        assertEquals(10000, AccountPrefs.getStepGoal());
        assertTrue(AccountPrefs.hasHealthProfile());
        Intent followUp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torsazo.health.companion.HealthCenterActivity", followUp.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overviewEditsHeightAndReportsUploadFailure() throws Exception {
        // Confirming the height dialog unchanged uploads the stored 180.
        AccountPrefs.setHeight(180);
        HealthInfoActivity activity = Robolectric.buildActivity(HealthInfoActivity.class).setup().get();
        assertEquals("180 cm", ((TextView) activity.findViewById(R.id.height_tv)).getText().toString());
        activity.findViewById(R.id.fl_height).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForUpload(1);
        assertEquals(180, server.profiles.get("acc-1").get("height").getAsInt());

        // With the server closed, the weight upload fails. The loop then waits up to about 20 s
        // for the failure toast.
        server.close();
        activity.findViewById(R.id.fl_weight).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 400 && !"Could not save, try again".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Could not save, try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingTheBirthdayPickerKeepsTheSavedBirthday() throws Exception {
        // Confirming the date picker without changing it must keep "1985-06-15".
        AccountPrefs.setBirthday("1985-06-15");
        HealthInfoActivity activity = Robolectric.buildActivity(HealthInfoActivity.class).setup().get();
        activity.findViewById(R.id.fl_birthday).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForUpload(1);
        assertEquals("1985-06-15", AccountPrefs.getBirthday());
    }

    @Test
    public void anEditedWeightShowsInItsRow() throws Exception {
        AccountPrefs.setWeight("78");
        HealthInfoActivity activity = Robolectric.buildActivity(HealthInfoActivity.class).setup().get();
        activity.findViewById(R.id.fl_weight).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setValue(81 - 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForUpload(1);
        assertEquals("81", server.profiles.get("acc-1").get("weight").getAsString());
        assertEquals("81 kg", ((TextView) activity.findViewById(R.id.weight_tv)).getText().toString());
    }
}
