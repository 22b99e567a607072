/*
 * Robolectric test of the in-app browser screen. It sets a server base through a system property
 * and launches the screen with its start helper. It then checks the URL its web fragment loads and
 * that the back key is passed to the WebView history.
 */
package com.torsazo.ticpod.ui.browser.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.torsazo.companion.aw.base.ServerSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SonicWebFragment;

@RunWith(RobolectricTestRunner.class)
public class VasSonicActivityTest {

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared after each test to keep this server base
        // out of later tests in the same JVM.
        System.clearProperty(ServerSettings.KEY);
    }

    @Test
    public void launchShowsThePageFromTheConfiguredServerAndBackWalksItsHistory() {
        // The expected URL is built with ServerSettings.url while this same property is set, so
        // the assertion compares against whatever mapping that helper applies rather than a fixed
        // string.
        System.setProperty(ServerSettings.KEY, "http://127.0.0.1:8099");
        VasSonicActivity.start(RuntimeEnvironment.getApplication(), "https://activities.vendor.example/vpa/ticpods2/pages/index.html");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default of 0 makes a missing "type" extra fail the check instead of passing by
        // accident.
        assertEquals(4, started.getIntExtra("type", 0));

        VasSonicActivity page = Robolectric.buildActivity(VasSonicActivity.class, started).setup().get();
        SonicWebFragment web = page.findFragment(SonicWebFragment.class);
        assertEquals(ServerSettings.url("https://activities.vendor.example/vpa/ticpods2/pages/index.html"),
                shadowOf(web.webView).getLastLoadedUrl());

        // With the shadow reporting history, the back key should go to the WebView; exactly one
        // goBack call is expected.
        shadowOf(web.webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
    }
}
