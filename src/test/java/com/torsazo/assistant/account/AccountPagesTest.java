/*
 * Drives the account pages, opened from the settings edit action, against an AccountPartServer
 * whose URL is put into a system property read through ServerSettings. setUp seeds the server with
 * one account keyed by a session token and holding an MD5 hash of the old password, and writes the
 * same token, user id, region and profile into the session's shared preferences, so the app starts
 * logged in. Server replies are awaited with waitFor, which polls a condition while idling the
 * main looper, and confirm fills and accepts the AlertDialogFragment dialogs.
 */
package com.torsazo.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.core.AlertDialogFragment;
import app.core.ChangePasswordFragment;
import app.core.Md5Hasher;
import app.core.ProfileFragment;
import app.core.UserSession;
import app.core.VerifyCodeFragment;
import butterknife.internal.ClickDebounce;
import stubs.account.AccountPartServer;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private AccountPartServer server;

    @Before
    public void setUp() throws Exception {
        // Called before anything is clicked, so the click debounce flag starts enabled whatever
        // earlier tests did.
        ClickDebounce.reset();
        server = new AccountPartServer();
        // Points the app at the local server; tearDown clears it again before the server is
        // closed.
        System.setProperty(ServerSettings.KEY, server.url());
        // The password is kept as Md5Hasher.hash, which the password test compares after each
        // attempt.
        server.addAccount("tok-1", Md5Hasher.hash("oldpass1")).put("nickName", "Ann");
        // commit() writes synchronously, so the session is in place before any activity reads it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_session_id", "tok-1").putString("key_user_id", "u-1")
                .putString("key_region", "Germany")
                .putString("key_user_profile", "{\"nickName\":\"Ann\"}").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /** Settings' edit action opens the account host on the profile page. */
    private AccountHomeActivity openProfile() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(settings).clickMenuItem(R.id.action_edit);
        // The menu item only starts an intent; Robolectric does not launch it, so
        // AccountHomeActivity is built from that intent here.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountHomeActivity.class.getName(), edit.getComponent().getClassName());
        AccountHomeActivity home = Robolectric.buildActivity(AccountHomeActivity.class, edit)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Rows are the settings container's children in order; the tests use 0 for the nickname, 2 for
     * the region, 3 for the password and 4 for the email.
     */
    private static View row(AccountHomeActivity home, int index) {
        return ((LinearLayout) home.findViewById(R.id.settings_container)).getChildAt(index);
    }

    private static Fragment page(AccountHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.account_container);
    }

    /** Types into the open confirm dialog's field and presses OK. */
    private static void confirm(AccountHomeActivity home, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by its class's simple name as tag; the idle before it lets the show
        // transaction finish.
        AlertDialogFragment dialog = (AlertDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getSimpleName());
        // Null is passed for dialogs with no field to fill, such as the logout confirmation.
        if (text != null) {
            ((EditText) dialog.content).setText(text);
        }
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times 20 ms apart, about five seconds, idling the looper each time so
     * results posted to the main thread run; the final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void profileSavesTheNicknameAndLogsOut() throws Exception {
        AccountHomeActivity home = openProfile();
        assertTrue(page(home) instanceof ProfileFragment);
        // Child 1 of a row is its value text.
        assertEquals("Germany", ((TextView) ((LinearLayout) row(home, 2)).getChildAt(1)).getText());

        row(home, 0).performClick();
        confirm(home, "Bo");
        // The local profile is polled first; once it holds the new nickname, the server's copy and
        // the row text must match it too.
        waitFor(() -> "Bo".equals(UserSession.getUserProfile().nickName));
        assertEquals("Bo", server.accounts.get("tok-1").optString("nickName"));
        assertEquals("Bo", ((TextView) ((LinearLayout) row(home, 0)).getChildAt(1)).getText());

        home.findViewById(R.id.logout).performClick();
        confirm(home, null);
        // Logout is confirmed with no input; once the activity is finishing, the token must be
        // cleared and the server must no longer know the token.
        waitFor(home::isFinishing);
        assertNull(UserSession.getToken());
        assertFalse(server.accounts.containsKey("tok-1"));
    }

    @Test
    public void avatarOffersTheAlbumWithoutTheCameraPermission() {
        AccountHomeActivity home = openProfile();
        home.findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void passwordChangesInTwoStepsAndRefusesAWrongOldPassword() throws Exception {
        AccountHomeActivity home = openProfile();
        row(home, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChangePasswordFragment change = (ChangePasswordFragment) page(home);

        // The first submit takes the new password and only moves step to 2; the server's hash
        // stays the old one until the old password is confirmed.
        change.passwordInput.setText("newpass1");
        change.submitButton.performClick();
        waitFor(() -> change.step == 2);

        change.passwordInput.setText("wrongpw1");
        change.submitButton.performClick();
        waitFor(() -> change.errorView.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.password_error), change.errorView.getText().toString());
        assertEquals(Md5Hasher.hash("oldpass1"), server.accounts.get("tok-1").optString("password"));

        change.passwordInput.setText("oldpass1");
        change.submitButton.performClick();
        // With the right old password the page finishes the activity, and the server then holds
        // the new password's hash.
        waitFor(home::isFinishing);
        assertEquals(Md5Hasher.hash("newpass1"), server.accounts.get("tok-1").optString("password"));
    }

    @Test
    public void addedEmailIsVerifiedByTheCodeSentToIt() throws Exception {
        AccountHomeActivity home = openProfile();
        row(home, 4).performClick();
        confirm(home, "ann@example.org");
        waitFor(() -> page(home) instanceof VerifyCodeFragment);
        VerifyCodeFragment verify = (VerifyCodeFragment) page(home);
        // The code the server issued for this address is read from its codes map.
        String code = server.codes.get("ann@example.org");
        EditText field = (EditText) verify.codeInput.getChildAt(0);

        // A wrong code is any six digits other than the issued one: 000000, or 111111 if 000000 is
        // the real code; the field is expected to clear itself and show the error message.
        field.setText(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> field.getText().length() == 0);
        assertEquals(home.getString(R.string.account_code_error), verify.messageView.getText());

        // No submit click is needed: entering the issued code is enough for the page to verify it
        // and finish the activity.
        field.setText(code);
        waitFor(home::isFinishing);
        assertEquals("ann@example.org", server.accounts.get("tok-1").optString("email"));
    }
}
