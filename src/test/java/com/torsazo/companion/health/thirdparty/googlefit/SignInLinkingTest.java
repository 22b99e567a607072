/*
 * Drives the third-party linking screen against a local HealthServerStub. Each test first signs a
 * session in through UserSession preferences, then builds ThirdPartySyncActivity, clicks its link
 * buttons and checks the button labels, the server's link map and the intents started. setUp
 * points ServerSettings.KEY at the server and makes RxJava's IO scheduler immediate; tearDown
 * undoes both and closes the server. Google Fit authorization is read back through
 * GoogleFitClient.getInstance, so its state can outlast a single test.
 */
package com.torsazo.companion.health.thirdparty.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.fitness.FitnessPrefs;
import com.torsazo.companion.aw.fitness.GoogleFitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.UserSession;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.health.HealthServerStub;

/** The Google Sign-In version of the linking screen, against the health server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInLinkingTest {
    private HealthServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new HealthServerStub();
        System.setProperty(ServerSettings.KEY, server.url());
        // Work the screen schedules on RxJava's IO scheduler then runs on the calling thread, so
        // link lookups have answered by the time label idles the looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // acc-2 is the account the server keys links by ("acc-2/strava") and the account the
        // RunKeeper OAuth path ends with.
        UserSession.prefs().edit().putString("key_account_id", "acc-2").putString("key_session_id", "s-2").commit();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the immediate hook does not carry into other test
        // classes.
        RxJavaHooks.reset();
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    /**
     * Idles the main looper first so posted UI updates land, then reads the text of the TextView
     * with that id.
     */
    private static String label(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readsLinksFromTheServerUnlinksStravaAndOpensSignInAndOAuth() {
        // Strava is marked linked before the activity is built, so its first lookup reports it.
        server.links.put("acc-2/strava", true);
        ThirdPartySyncActivity activity = Robolectric.buildActivity(ThirdPartySyncActivity.class).setup().get();
        assertEquals("Unlink", label(activity, R.id.strava_authority));
        assertEquals("Link", label(activity, R.id.rk_authority));

        // Clicking a linked service unlinks it: the label flips, the server entry goes and the
        // local FitnessPrefs flag is cleared.
        activity.findViewById(R.id.strava_authority).performClick();
        assertEquals("Link", label(activity, R.id.strava_authority));
        assertFalse(server.links.containsKey("acc-2/strava"));
        assertFalse(FitnessPrefs.isStravaAuthorized(activity));

        // An unlinked RunKeeper opens BrowserActivity on the server's OAuth address for the
        // account.
        activity.findViewById(R.id.rk_authority).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.url() + "/data/runkeeper/oauth/acc-2", browser.getStringExtra("url"));

        // Google Fit goes through the Google Sign-In intent rather than the browser.
        activity.findViewById(R.id.gf_authority).performClick();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aSignedInAccountGoesOnToThePermissionsInsteadOfSigningInAgain() {
        ThirdPartySyncActivity activity = Robolectric.buildActivity(ThirdPartySyncActivity.class).setup().get();
        activity.findViewById(R.id.gf_authority).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        // Runs the sign-in screen on the captured intent and hands its result back, as the system
        // would once it finishes.
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(activity).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Nothing further is started after the result, and the client reports itself authorized.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(GoogleFitClient.getInstance(activity).isAuthorized());
        // Unlinks again, so the other tests start signed out.
        activity.findViewById(R.id.gf_authority).performClick();
    }
}
