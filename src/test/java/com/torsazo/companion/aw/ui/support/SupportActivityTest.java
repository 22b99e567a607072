/*
 * Robolectric tests for the support screen, run against a local AccountPartServer whose URL is
 * handed to the app through the ServerSettings system property. The FAQ entry opens the browser on
 * the FAQ URL string. The feedback entry first starts PermissionActivity for a result and, once
 * storage is granted and the result comes back, opens the feedback form with the stored wwid.
 * Submitting that form posts the report to the stub server, which records it for the asserts.
 */
package com.torsazo.companion.aw.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.perms.PermissionActivity;
import com.torsazo.feedback.FeedbackActivity;

import butterknife.internal.ClickDebounce;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.account.AccountPartServer;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
    /**
     * Local stub server; its feedback list holds each report it received, in order.
     */
    private AccountPartServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the click debouncer so a click from an earlier test can't swallow this test's
        // first click.
        ClickDebounce.reset();
        server = new AccountPartServer();
        // Set before any activity is built; tearDown clears it and closes the server so later
        // tests don't reach a closed port.
        System.setProperty(ServerSettings.KEY, server.url());
        Context context = RuntimeEnvironment.getApplication();
        // The wwid stored here is what both the feedback intent and the posted report must carry.
        context.getSharedPreferences("account_info", Context.MODE_PRIVATE).edit()
                .putString("key_wwid", "w-42").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    @Test
    public void faqOpensTheHelpPage() {
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        support.findViewById(R.id.faq).performClick();
        Intent page = shadowOf(support).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(support.getString(R.string.support_faq_url), page.getStringExtra("url"));
    }

    @Test
    public void feedbackAsksForStorageFirstThenSendsTheReport() throws Exception {
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        support.findViewById(R.id.feedback).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(support).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        // The permission screen is started with request code 2, and the result below is delivered
        // against the same intent.
        assertEquals(2, ask.requestCode);

        // Storage is granted before the result arrives, so the screen sees RESULT_OK and the grant
        // together and moves on to the form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(support).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent form = shadowOf(support).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("w-42", form.getStringExtra("wwid"));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, form)
                .setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("screen stays dark");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The submit completes asynchronously, so the test polls up to 250 times, sleeping 20 ms
        // and idling the main looper each time, about 5 seconds in all, and stops as soon as the
        // form finishes.
        for (int i = 0; i < 250 && !feedback.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(feedback.isFinishing());
        // Exactly one report reaches the server, carrying the stored wwid, a fixed type value and
        // the typed text.
        assertEquals(1, server.feedback.size());
        assertEquals("w-42", server.feedback.get(0).getString("wwid"));
        assertEquals("Ticwatch-AW", server.feedback.get(0).getString("type"));
        assertEquals("screen stays dark", server.feedback.get(0).getString("content"));
    }
}
