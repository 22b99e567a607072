/*
 * Checks the third-party fitness sync screen against a stub health server and a recording fitness
 * history client. setUp points `ServerSettings.KEY` at the stub, makes Rx IO work run immediately
 * on the calling thread, and stores the account "acc-1" with a session. The first test links
 * Runkeeper through an OAuth page in the in-app browser and unlinks Strava on the server. The
 * second test links Google Fit, runs the upload service it starts and checks the inserted steps.
 * tearDown undoes the hooks and the property and stops the server.
 */
package com.torsazo.companion.aw.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.torsazo.companion.WearableUiUtils;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.ui.TicBrowserActivity;
import com.torsazo.companion.base.ui.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.core.DataSummary;
import app.core.HealthDataStore;
import app.core.UserSession;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.health.HealthServerStub;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySyncTest {
    private HealthServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new HealthServerStub();
        System.setProperty(ServerSettings.KEY, server.url());
        // With an immediate IO scheduler, server calls finish before `performClick` returns, so
        // the labels can be read without waiting on other threads.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // "acc-1" is the account id that appears in the stub's link keys and in the OAuth URL.
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
    }

    @After
    public void tearDown() {
        // The Rx hooks are global, so leaving them in place would change scheduling for every
        // later test.
        RxJavaHooks.reset();
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    private static String label(Activity activity, int id) {
        // Idles the main looper first, so label updates posted by the screen are applied before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void linksAndUnlinksServicesThroughServerAndBrowser() throws Exception {
        // The stub keys links as "account/service"; this one makes Strava show "Unlink" at
        // startup.
        server.links.put("acc-1/strava", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is opened with the exact intent the app's own entry point starts.
        WearableUiUtils.startAuthActivity(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        ActivityController<ThirdPartySyncActivity> controller =
                Robolectric.buildActivity(ThirdPartySyncActivity.class, open).setup();
        ThirdPartySyncActivity activity = controller.get();
        assertEquals("Unlink", label(activity, R.id.strava_authority));
        assertEquals("Link", label(activity, R.id.rk_authority));

        // Runkeeper: OAuth in the in-app browser, whose page reports back through the bridge.
        activity.findViewById(R.id.rk_authority).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The OAuth address is the server URL followed by the Runkeeper path and the account id.
        assertEquals(server.url() + "/data/runkeeper/oauth/acc-1", browser.getStringExtra("url"));
        TicBrowserActivity page = Robolectric.buildActivity(TicBrowserActivity.class, browser).setup().get();
        // Requesting the URL directly makes the stub see the OAuth hit; the JavaScript bridge then
        // reports Runkeeper as authorized, which finishes the browser page.
        new java.net.URL(browser.getStringExtra("url")).openStream().close();
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface(JsBridge.NAME)).fitOauthCallback("runkeeper");
        assertTrue(page.isFinishing());
        // Pause, result, resume follows the order Android uses when a result comes back, so the
        // refresh on resume shows the new link state.
        controller.pause();
        shadowOf(activity).receiveResult(browser, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        controller.resume();
        assertEquals("Unlink", label(activity, R.id.rk_authority));

        // Strava: unlinked on the server, then the state is read back.
        activity.findViewById(R.id.strava_authority).performClick();
        assertEquals("Link", label(activity, R.id.strava_authority));
        // Unlinking removes the key on the server and also clears the locally stored Strava flag.
        assertFalse(server.links.containsKey("acc-1/strava"));
        assertFalse(FitnessPrefs.isStravaAuthorized(activity));
    }

    @Test
    public void googleFitLinkUploadsTodaysSteps() {
        long now = System.currentTimeMillis();
        // A step delta of 120 between 60 and 1 seconds before now, so it falls within today.
        DataSummary steps = DataSummary.of(com.torsazo.health.common.data.pojo.DataType.DeltaStep, now - 60_000, now - 1_000, 120);
        HealthDataStore.getInstance().save(steps);
        ThirdPartySyncActivity activity = Robolectric.buildActivity(ThirdPartySyncActivity.class).setup().get();
        shadowOf(activity.getApplication()).clearStartedServices(); // App's start binds the speech service; only the services started after it count here.
        activity.findViewById(R.id.gf_authority).performClick();
        assertEquals("Unlink", label(activity, R.id.gf_authority));

        Intent upload = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(GoogleFitUploadService.class.getName(), upload.getComponent().getClassName());
        // `INSERTED` is a static list, so it is cleared before the upload to make the count
        // reflect only this run.
        HistoryClient.INSERTED.clear();
        ServiceController<GoogleFitUploadService> service = Robolectric.buildService(GoogleFitUploadService.class, upload).create();
        // Runs the service's work through the helper, off the main thread.
        app.core.GoogleFitSyncTest.offMain(() -> service.get().onHandleIntent(upload));
        assertEquals(1, HistoryClient.INSERTED.size());
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, HistoryClient.INSERTED.get(0).getDataType());
        assertEquals(120, HistoryClient.INSERTED.get(0).getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt());
        // The stored upload time is at least the time taken at the start of the test, so it was
        // written by this upload.
        assertTrue(FitnessPrefs.getLastUploadTime(activity) >= now);

        // A second click unlinks Google Fit and the label returns to "Link".
        activity.findViewById(R.id.gf_authority).performClick();
        assertEquals("Link", label(activity, R.id.gf_authority));
    }
}
