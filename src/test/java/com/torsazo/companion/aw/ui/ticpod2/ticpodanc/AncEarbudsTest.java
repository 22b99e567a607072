/*
 * Robolectric tests for the ANC earbuds screens: the device screen shows battery levels and its
 * hotword switch writes a characteristic on the earbuds, and the home screen's ANC card shows or
 * reconnects the earbuds whose address is saved in prefs. Static helpers build FakeEarbuds with
 * the two characteristics the screens use, make them advertise when a scan must find them, connect
 * them through the shared EarbudsBleManager singleton, and open HomeActivity to pull out the card
 * by its tag. Each test uses its own address, since the manager and the prefs persist across
 * calls. Main-looper work is run with idle() or idleFor before each assertion, so queued callbacks
 * and view updates have happened.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.stubs.earbuds.FakeEarbuds;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BleConnectCallback;
import app.core.EarbudsBleManager;
import app.core.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AncEarbudsTest {

    /** Lets the click debouncer re-arm before the next test. */
    @org.junit.After
    public void idleMainLooper() {
        idle();
    }

    /**
     * UUID of the characteristic that the hotword switch writes; it starts as {0}, and the first
     * test expects {1} after one click.
     */
    static final String HOTWORD = "00008872-0000-1000-8000-00805f9b34fb";

    /**
     * Runs every task on the main looper that is due now, including tasks posted while running,
     * without moving the clock; delayed work such as a scan timer stays pending, which is why two
     * tests call idleFor instead.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds earbuds with a 62-byte all-zero scan record and two characteristics in
     * FakeEarbuds.SERVICE, each starting as one zero byte; this helper does not call advertise(),
     * so tests that only connect directly use it.
     */
    static FakeEarbuds ancEarbuds(String mac) {
        FakeEarbuds earbuds = new FakeEarbuds(mac, "Torsazo Earbuds ANC", new byte[62]);
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, HOTWORD, new byte[]{0});
        earbuds.addCharacteristic(FakeEarbuds.SERVICE, "00008888-0000-1000-8000-00805f9b34fb", new byte[]{0});
        return earbuds;
    }

    /** ANC earbuds whose advertising the card's scan accepts. */
    static FakeEarbuds advertisingAncEarbuds(String mac) {
        FakeEarbuds earbuds = ancEarbuds(mac);
        // The two record bytes are written before advertise() is called, so they are in place when
        // the earbuds start advertising.
        earbuds.scanRecord[29] = (byte) 0xA7;
        earbuds.scanRecord[30] = (byte) 0xFD;
        earbuds.advertise();
        return earbuds;
    }

    /** The home screen's ANC card, with mac saved as the earbuds. */
    static TicPodsAncDeviceCardFragment homeCard(String mac) {
        // The address is saved under key "mac" in "anc_mac" before HomeActivity is built, so the
        // card created during setup can already find it; the device screen test checks that this
        // same entry is written on open.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "anc_mac", "mac", mac);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The card is a child of the home's first fragment; findFragmentByTag yields null, and so
        // does the cast, if no fragment with tag "ticpods_anc" was added.
        return (TicPodsAncDeviceCardFragment) home.fragments[0]
                .getChildFragmentManager().findFragmentByTag("ticpods_anc");
    }

    /**
     * Returns the BleDevice handed to onConnectSuccess, or null if that callback has not run by
     * the time the main looper is idle, for example after onConnectFail.
     */
    public static BleDevice connect(FakeEarbuds earbuds) {
        // A one-element array lets the anonymous callback store its result, since a captured local
        // must be effectively final.
        final BleDevice[] connected = new BleDevice[1];
        EarbudsBleManager.getInstance().connect(new BleDevice(earbuds.device), new BleConnectCallback() {
            public void onStartConnect(BluetoothGatt gatt) { }
            public void onConnectFail(BleDevice bleDevice, BleException exception) { }
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connected[0] = bleDevice;
            }
            public void onDisConnected(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) { }
        });
        idle();
        return connected[0];
    }

    @Test
    public void deviceScreenShowsBatteryAndTheHotwordSwitchWritesTheEarbuds() {
        FakeEarbuds earbuds = ancEarbuds("00:11:22:33:44:01");
        BleDevice device = connect(earbuds);
        TicpodAncDeviceActivity screen = Robolectric.buildActivity(TicpodAncDeviceActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        idle();
        assertEquals("80%", screen.tvTicpodBatteryL.getText().toString());
        assertEquals("65%", screen.tvTicpodBatteryR.getText().toString());
        // Opening the device screen saves the connected address as the ANC earbuds, the same entry
        // that homeCard writes.
        assertEquals(device.getAddress(), PrefsHelper.getString(screen, "anc_mac", "mac", ""));

        RecyclerView rows = screen.rvProfilese;
        // Rows exist as child views only after a layout pass, so the list is measured and laid out
        // at 480x800 before its first row is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotwordActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is reused to build HotwordActivity, so the screen gets the extras
        // the device screen put in it.
        HotwordActivity hotword = Robolectric.buildActivity(HotwordActivity.class, next).setup().get();
        idle();
        hotword.switchButton.performClick();
        idle();
        assertArrayEquals(new byte[]{1}, earbuds.value(HOTWORD));
    }

    @Test
    public void homeShowsTheSavedEarbudsCardConnected() {
        FakeEarbuds earbuds = ancEarbuds("00:11:22:33:44:02");
        // The earbuds are connected before the card exists, so the card has to report a link that
        // is already up rather than one it made.
        connect(earbuds);
        TicPodsAncDeviceCardFragment card = homeCard("00:11:22:33:44:02");
        assertEquals("Ticpod plus connected", card.tvBluetoothStatus.getText().toString());
        card.rlCard.performClick();
        assertEquals(TicpodAncDeviceActivity.class.getName(),
                shadowOf(card.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeCardOfSavedEarbudsThatAreNotConnectedScansAndConnectsThem() {
        FakeEarbuds earbuds = advertisingAncEarbuds("00:11:22:33:44:03");
        // Found and connected by the open-box guide, then out of reach.
        AncOpenBoxGuideActivity guide = Robolectric.buildActivity(AncOpenBoxGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_next_step).performClick();
        idle();
        earbuds.dropConnection();
        idle();
        assertFalse(EarbudsBleManager.getInstance().isConnected("00:11:22:33:44:03"));

        // The address is saved but not connected; building the card and idling is all that happens
        // before the status and connection are checked.
        TicPodsAncDeviceCardFragment card = homeCard("00:11:22:33:44:03");
        assertEquals("Ticpod plus connected", card.tvBluetoothStatus.getText().toString());
        assertTrue(EarbudsBleManager.getInstance().isConnected("00:11:22:33:44:03"));
    }

    @Test
    public void afterARestartTheCardScansForTheSavedEarbudsAndShowsThemConnected() {
        advertisingAncEarbuds("00:11:22:33:44:04");
        TicPodsAncDeviceCardFragment card = homeCard("00:11:22:33:44:04");
        // Moves the main-looper clock 3 seconds ahead so delayed scan and connect work runs; the
        // expected 80% and 65% are the same levels the device screen shows for these earbuds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("Ticpod plus connected", card.tvBluetoothStatus.getText().toString());
        assertEquals("80%", card.tvTicpodBatteryL.getText().toString());
        assertEquals("65%", card.tvTicpodBatteryR.getText().toString());
    }

    @Test
    public void theCardConnectsOnlyTheSavedEarbudsNotOtherAncEarbudsNearby() {
        advertisingAncEarbuds("00:11:22:33:44:06");
        // The saved address differs from that of the only earbuds advertising.
        TicPodsAncDeviceCardFragment card = homeCard("00:11:22:33:44:05");
        // The whole scan (10 s) passes without a connect.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // After the full scan time, the other earbuds stay unconnected and the card still shows
        // the disconnected string.
        assertFalse(EarbudsBleManager.getInstance().isConnected("00:11:22:33:44:06"));
        assertEquals(card.getString(R.string.ticpod_plus_disconnected), card.tvBluetoothStatus.getText().toString());
    }
}
