/*
 * Checks the launcher activity's three tabs, the empty device card with its two buttons, device
 * cards that come from registered managers, crash logging and the account row. A `TestScheduler`
 * stands in for the computation scheduler, so delayed work runs only when a test advances it. The
 * server address is set to a loopback URL before each test and cleared afterwards. `launch()`
 * confirms that `HomeActivity` is the app's launcher entry before building it. Tests then drive
 * the UI and run the main looper so that posted work completes.
 */
package com.torsazo.companion.aw.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.core.DeviceManager;
import app.core.DeviceManagerRegistry;
import app.core.ErrorLogWriter;
import app.core.LoginActivity;
import app.core.UserSession;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Virtual clock: anything scheduled on the computation scheduler waits until `advanceTimeBy`
     * is called.
     */
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
        System.setProperty(ServerSettings.KEY, "http://127.0.0.1:8099");
    }

    @After
    public void tearDown() {
        // Both hooks and the property are global to the JVM, so they are reset here and cannot
        // leak into other test classes.
        RxJavaHooks.reset();
        System.clearProperty(ServerSettings.KEY);
    }

    /**
     * Resolves the MAIN/LAUNCHER intent within this package and asserts that it points at
     * `HomeActivity`. The activity is then built with that same intent, and `setup()` takes it
     * through create, start and resume.
     */
    private HomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertEquals(HomeActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    /**
     * Running the main looper after the selection lets the pager and fragment-visibility work that
     * the tab change posts actually run.
     */
    private void select(HomeActivity home, int tab) {
        home.tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTheThreeTabsAndEachTabShowsOnSelect() {
        HomeActivity home = launch();
        TabLayout tabs = home.tabs;
        assertEquals(3, tabs.getTabCount());
        assertEquals("Device", tabs.getTabAt(0).getText().toString());
        assertTrue(home.fragments[0].getUserVisibleHint());

        select(home, 1);
        ActivityFragment web = (ActivityFragment) home.fragments[1];
        assertEquals(1, home.pager.getCurrentItem());
        assertTrue(web.initialized);
        assertEquals("http://127.0.0.1:8099/companion-app/activity", shadowOf(web.webView).getLastLoadedUrl());

        select(home, 2);
        assertTrue(home.fragments[2].getUserVisibleHint());
        assertTrue(home.fragments[2] instanceof AccountTabFragment);
    }

    @Test
    public void deviceTabWithoutDevicesShowsTheEmptyCardWhoseButtonsAct() throws Exception {
        // The fixture also replaces the server address from `setUp` with its own URL and makes IO
        // work run at once. `storeUrl` is what the store button should open.
        SmartHomeFixture.setUp().storeUrl = "http://127.0.0.1/store";
        HomeActivity home = launch();
        DeviceTabFragment devices = (DeviceTabFragment) home.fragments[0];
        assertEquals(View.VISIBLE, devices.mLoadingTv.getVisibility());

        // The loading text stays until the virtual clock moves 2 seconds and the looper runs; only
        // then does the empty card replace it.
        timer.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, devices.mEmptyView.getVisibility());
        assertEquals(View.GONE, devices.mLoadingTv.getVisibility());

        devices.mAddDeviceBt.performClick();
        assertEquals(PairDeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        devices.mGoToStoreBt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(OverseaBrowserActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("http://127.0.0.1/store", store.getStringExtra(OverseaBrowserActivity.EXTRA_URL));
    }

    @Test
    public void anUncaughtExceptionLandsInTheCrashLog() throws Exception {
        // Throws on a separate thread so the exception goes to the app's default
        // uncaught-exception handling. `join` waits for that to finish before the log file is
        // read.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash on a worker");
        });
        crashing.start();
        crashing.join();
        File log = ErrorLogWriter.logFile(RuntimeEnvironment.getApplication());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: crash on a worker"));
    }

    /**
     * Public, static and without constructor arguments, so the fragment manager can create it from
     * its class alone.
     */
    public static class CardFragment extends Fragment {
    }

    @Test
    public void deviceTabShowsOneCardPerRegisteredManager() {
        DeviceManager manager = new DeviceManager() {
            @Override
            public String getDeviceType() {
                return "card";
            }

            @Override
            public Class<? extends Fragment> getFragmentClass() {
                return CardFragment.class;
            }
        };
        HomeActivity home = launch();
        DeviceTabFragment devices = (DeviceTabFragment) home.fragments[0];
        // Registered after launch, so the device tab has to pick up the new manager while it is
        // already showing.
        DeviceManagerRegistry.getInstance().register(manager);
        try {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = devices.mRecyclerView;
            // A `RecyclerView` creates and binds its rows only during a layout pass. The explicit
            // 480×800 measure and layout let the card's fragment attach, so it can be found under
            // the tag "card", the manager's device type.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(devices.getChildFragmentManager().findFragmentByTag("card") instanceof CardFragment);
        } finally {
            // The registry is a process-wide singleton, so the manager is removed even when an
            // assertion fails.
            DeviceManagerRegistry.getInstance().unregister(manager);
        }
    }

    @Test
    public void accountAvatarOpensSignInOnlyWithAStoredToken() {
        HomeActivity home = launch();
        select(home, 2);
        AccountTabFragment account = (AccountTabFragment) home.fragments[2];

        // With no session id stored, tapping the avatar starts nothing.
        account.mUserInfoLl.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        UserSession.prefs().edit().putString("key_session_id", "token").commit();
        account.mUserInfoLl.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
