/*
 * Robolectric tests for the settings screen that seed the "account_info" shared preferences, build
 * SettingsActivity, click its views and read the class name of the next activity the shadow
 * recorded. They show the screen filling its header from the stored nickname and referral code and
 * opening sign-in when no session exists. Removing the session id or clearing the account finishes
 * the open screen without any click. Developer settings stay hidden until five taps on the version
 * label and a confirmed dialog.
 */
package com.torsazo.companion.aw.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.AppInfo;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.companion.aw.ui.TicBrowserActivity;
import com.torsazo.companion.aw.ui.support.SupportActivity;
import com.torsazo.companion.base.prefs.DevelopModePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The preferences file the screen reads; tests write with commit so the values are stored
     * before the activity is built.
     */
    private final SharedPreferences account = RuntimeEnvironment.getApplication()
            .getSharedPreferences("account_info", Context.MODE_PRIVATE);

    /**
     * Idles the main looper after the click so anything the click posted runs before the test
     * asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next recorded start; if the click started nothing this gets null and throws,
     * failing the test.
     */
    private String next(SettingsActivity settings) {
        Intent next = shadowOf(settings).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void signedInShowsTheNameAndOpensHelpAndReferral() {
        // A session id marks the user as signed in; the nickname fills the header and the referral
        // code ends up in the referral link.
        account.edit().putString("key_session_id", "t1").putString("key_nick_name", "Ann")
                .putString("key_referral_code", "R9").commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Ann", ((TextView) settings.findViewById(R.id.user_name_tv)).getText());

        click(settings.findViewById(R.id.support_fl));
        assertEquals(SupportActivity.class.getName(), next(settings));
        click(settings.findViewById(R.id.ref_bon_fl));
        Intent referral = shadowOf(settings).getNextStartedActivity();
        assertEquals(TicBrowserActivity.class.getName(), referral.getComponent().getClassName());
        // Only the end of the URL is checked: it must carry the stored code as the referral_code
        // parameter.
        assertTrue(referral.getStringExtra("url").endsWith("referral_code=R9"));

        // Removing the session id while the screen is open is enough to finish it.
        account.edit().remove("key_session_id").commit();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingTheAccountClosesTheScreen() {
        account.edit().putString("key_session_id", "t1").commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Clearing through AccountManager has the same effect; the looper is idled so any posted
        // work runs before the check.
        AccountManager.getInstance().clearAccountInfo();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedOutAvatarOpensSignIn() {
        // clear removes every key, including any session id left by another test, so the screen
        // treats the user as signed out.
        account.edit().clear().commit();
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        click(settings.findViewById(R.id.user_head_iv));
        assertEquals(LoginActivity.class.getName(), next(settings));
    }

    @Test
    public void settingsShowTheManifestVersionAndTheAppKeepsItsChannel() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The label adds a "Version " prefix to the manifest's version name, and AppInfo must
        // report that same name and the "default" install channel.
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.version_name_tv)).getText().toString());
        assertEquals("1.0", AppInfo.VERSION_NAME);
        assertEquals("default", AppInfo.INSTALL_CHANNEL);
    }

    @Test
    public void fiveTapsOnTheVersionTurnOnDeveloperMode() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        View developer = settings.findViewById(R.id.develop_settings);
        assertEquals(View.GONE, developer.getVisibility());
        View version = settings.findViewById(R.id.version_name_tv);
        // Five taps open a confirmation dialog; its positive button turns developer mode on and
        // shows the hidden row.
        for (int i = 0; i < 5; i++) {
            click(version);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(DevelopModePrefs.isDevelopModeEnabled(settings));
        assertEquals(View.VISIBLE, developer.getVisibility());
        // Confirming also starts PermissionActivity, and the now visible developer row then opens
        // DeveloperActivity.
        assertEquals(PermissionActivity.class.getName(), next(settings));

        click(developer);
        assertEquals(DeveloperActivity.class.getName(), next(settings));
    }
}
