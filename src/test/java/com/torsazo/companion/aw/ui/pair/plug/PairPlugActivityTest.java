/*
 * Runs the smart-plug pairing wizard from the add-device list to binding, using `SmartHomeFixture`
 * for the cloud and a shadowed Wi-Fi stack. Scan results, the current connection and network
 * availability are set on Robolectric shadows and then announced through broadcasts or callbacks.
 * `step` runs the looper and looks up the current page by its class's simple name. The computation
 * scheduler is a `TestScheduler`, so the delay before binding completes only when a test advances
 * it.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.torsazo.companion.aw.ui.house.SmartHomeFixture;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugFailureFragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep1Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep2Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep4Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep5Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep6Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugStep7Fragment;
import com.torsazo.companion.aw.ui.pair.plug.step.PlugSuccessFragment;
import com.torsazo.stubs.SmartHomeCloud;
import com.torsazo.stubs.SmartPlug;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.core.DeviceRepository;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PairPlugActivityTest {
    private SmartHomeCloud cloud;
    private final TestScheduler timer = new TestScheduler();
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        // Runs first so the cloud starts empty and a user session exists before any screen is
        // built.
        cloud = SmartHomeFixture.setUp();
        RxJavaHooks.setOnComputationScheduler(scheduler -> timer);
        app = RuntimeEnvironment.getApplication();
        // The wizard runs with location and Wi-Fi permissions granted, location turned on and
        // Wi-Fi enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }

    @After
    public void tearDown() {
        // Clears the device and routine singletons, the Rx hooks and the server property that the
        // fixture set.
        SmartHomeFixture.tearDown();
    }

    private static <T extends Fragment> T step(PairPlugActivity activity, Class<T> type) {
        SmartHomeFixture.idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(7);
        ReflectionHelpers.setField(info, "mSupplicantState", SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Test
    public void withTwoPlugsNearbyOnlyTheChosenPlugsNetworkMovesOnToNaming() {
        PairDeviceActivity add = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        shadowOf((ListView) add.findViewById(com.torsazo.companion.aw.R.id.list_device_type)).performItemClick(0);
        PairPlugActivity activity = Robolectric.buildActivity(PairPlugActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        step(activity, PlugStep1Fragment.class).mButton.performClick();
        step(activity, PlugStep2Fragment.class).mButton.performClick();
        SmartHomeFixture.idle();
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Plug-7F3A", "aa:bb:cc:dd:ee:ff", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Plug-11AA", "aa:bb:cc:dd:ee:00", "[ESS]", -45, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        PlugStep4Fragment pick = step(activity, PlugStep4Fragment.class);
        // The page offers "Plug-7F3A", which is both the first and the stronger result (-40
        // against -45 dBm).
        assertEquals("Plug-7F3A", pick.mSsidTv.getText().toString());

        pick.mButton.performClick();
        // Joining the other plug's network must not move the wizard on; only joining the offered
        // SSID brings up the naming page.
        connectTo("Plug-11AA");
        assertNull(step(activity, PlugStep5Fragment.class));
        connectTo("Plug-7F3A");
        assertNotNull(step(activity, PlugStep5Fragment.class));
    }

    /** Walks the wizard from the add-device list up to the home-network page of the plug. */
    private PlugStep7Fragment toHomeNetwork(SmartPlug plug) {
        // The plug accepts "Home" only with the password "secret". The refusal test relies on
        // this.
        plug.networks.put("Home", "secret");
        cloud.plug = plug;

        PairDeviceActivity add = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        ListView screens = add.findViewById(com.torsazo.companion.aw.R.id.list_device_type);
        shadowOf(screens).performItemClick(0);
        Intent open = shadowOf(add).getNextStartedActivity();
        assertEquals(PairPlugActivity.class.getName(), open.getComponent().getClassName());
        PairPlugActivity activity = Robolectric.buildActivity(PairPlugActivity.class, open).setup().get();

        step(activity, PlugStep1Fragment.class).mButton.performClick();
        step(activity, PlugStep2Fragment.class).mButton.performClick();
        SmartHomeFixture.idle();
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Plug-7F3A", "aa:bb:cc:dd:ee:ff", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance("Home", "11:22:33:44:55:66", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        SmartHomeFixture.idle();
        connectTo("Plug-7F3A");

        PlugStep5Fragment name = step(activity, PlugStep5Fragment.class);
        // This name is expected later both on the cloud record and in the local repository.
        name.mRenameEt.setText("Desk plug");
        name.mNextBt.performClick();
        step(activity, PlugStep6Fragment.class).mButton.performClick();
        PlugStep7Fragment network = step(activity, PlugStep7Fragment.class);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the wizard registered is told that network 7 is available, the
        // same id `connectTo` gave the plug's Wi-Fi.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
        SmartHomeFixture.idle();
        // The home-network page arrives already filled in with "Home".
        assertEquals("Home", network.mWifiSsidTv.getText().toString());
        return network;
    }

    @Test
    public void wizardFindsThePlugSendsItTheHomeNetworkAndBindsItToTheAccount() {
        SmartPlug plug = new SmartPlug("plug-7f3a", "plug-1", "1.0.0");
        PlugStep7Fragment network = toHomeNetwork(plug);
        PairPlugActivity activity = (PairPlugActivity) network.requireActivity();
        network.mPasswordEt.setText("secret");
        network.mButton.performClick();
        SmartHomeFixture.idle();
        // With the right password the plug records "Home" as the network it joined.
        assertEquals("Home", plug.joinedSsid);

        // Binding finishes only after the virtual clock moves 3 seconds and the looper runs.
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        SmartHomeFixture.idle();
        // The cloud starts empty in each test, so the only stored device is the one just bound.
        JsonObject bound = cloud.devices.values().iterator().next();
        assertEquals("plug-7f3a", bound.get("client_id").getAsString());
        assertEquals("Desk plug", bound.get("name").getAsString());
        assertEquals("Desk plug", DeviceRepository.getInstance().getDevices().get(0).name);

        step(activity, PlugSuccessFragment.class).mButton.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The success page's button opens the home screen and closes the wizard.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlugThatRefusesTheHomeNetworkShowsTheFailurePage() {
        PlugStep7Fragment network = toHomeNetwork(new SmartPlug("plug-7f3a", "plug-1", "1.0.0"));
        // Any password other than "secret" makes the plug refuse the network.
        network.mPasswordEt.setText("not-the-password");
        network.mButton.performClick();
        assertNotNull(step((PairPlugActivity) network.requireActivity(), PlugFailureFragment.class));
    }
}
