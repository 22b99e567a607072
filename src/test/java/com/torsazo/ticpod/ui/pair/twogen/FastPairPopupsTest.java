/*
 * Robolectric tests of the fast-pair popups and flows for second-generation earbuds. setUp swaps
 * in fake HFP and A2DP proxies and registers the binders of real GATT and PairService instances,
 * so the screens bind to the same PairService whose state machine the tests inspect. Stub earbuds
 * advertise a BLE address that points to a separate classic address and carry battery levels.
 * Results that arrive asynchronously are polled by advancing the main looper in 500 ms steps, with
 * short real sleeps, for up to 100 rounds. tearDown disconnects all BLE links and destroys the
 * service before the next test.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ticpod.assistant.VoiceAssistantService;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.stubs.earbuds.SecondGenEarbuds;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.settings.twogen.ConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.EarbudsBleManager;
import app.core.Csr2GenPairController;
import app.core.GaiaBlePresenter;
import app.core.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FastPairPopupsTest {

    /**
     * Only created, not started, in setUp; the home-screen test starts it with the intent the app
     * sent.
     */
    private ServiceController<PairService> pairService;
    // The phone's HFP and A2DP profiles: the app keeps the proxies it got first for the process.
    private static BluetoothHeadset headset;
    private static BluetoothA2dp a2dp;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Created once per JVM because the app keeps the first proxies it receives; fresh proxies
        // in a later test would not be the objects the app queries, so devices added to them would
        // not be seen.
        if (headset == null) {
            headset = Shadow.newInstanceOf(BluetoothHeadset.class);
            a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        }
        // Registered again before every test so any proxy request returns these same static
        // objects.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // Any bind to the GATT service returns the binder of a real created instance, so the code
        // under test talks to that service instead of getting no connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaiaGattBleService.DefaultGattBleService.class),
                Robolectric.buildService(GaiaGattBleService.DefaultGattBleService.class).create().get().onBind(new Intent()));
        pairService = Robolectric.buildService(PairService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PairService.class),
                pairService.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Earbuds left connected would stop the next test's scan.
        EarbudsBleManager.getInstance().disconnectAll();
        // The looper is idled after destroy so callbacks posted during teardown run now rather
        // than inside the next test.
        pairService.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the reconnect popup for the advertising earbuds and presses its button. */
    private static PairFilterDevice found(String classic) {
        // Every call uses the BLE address ...:11 with battery values 80, 70 and 50 (left, right
        // and case, as the battery test shows); only the classic address varies. The scan result
        // is wrapped at RSSI -50 from the stub's own scan record.
        SecondGenEarbuds earbuds = new SecondGenEarbuds("AA:BB:CC:DD:EE:11", "TicPods 2", classic, 80, 70, 50, 0, false);
        return new PairFilterDevice(earbuds.earbuds.device, GaiaBlePresenter.Scanner.ScanResult.from(
                earbuds.earbuds.device, -50, 0, earbuds.earbuds.scanRecord, 0));
    }

    /**
     * Shows the reconnect popup and checks that the pair service is not also flagged to show its
     * pair popup. It presses the action button and returns the dialog once the status stops
     * reading "pairing in progress", or after the poll limit, so callers assert the final status.
     */
    private Dialog reconnect(String classic) throws InterruptedException {
        PairFilterDevice found = found(classic);
        ActivityController<FastReconnectActivity> screen = Robolectric.buildActivity(FastReconnectActivity.class,
                new Intent().putExtra("fast_pair_device", found)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(pairService.get().stateMachine.isNeedShowPairPopup());
        dialog.findViewById(R.id.action_button).performClick();
        // Each round advances 500 ms of main-looper time and sleeps 20 ms of real time so work on
        // other threads can post back. The limit of 100 rounds caps the wait at 50 s of looper
        // time.
        for (int i = 0; i < 100 && ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString()
                .equals(dialog.getContext().getString(R.string.pairing_in_progress)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return dialog;
    }

    @Test
    public void reconnectPopupOffersToConnectBeforeItsButtonIsPressed() {
        // Nothing is clicked, so the button must still offer the connect action.
        Robolectric.buildActivity(FastReconnectActivity.class,
                new Intent().putExtra("fast_pair_device", found("AA:BB:CC:DD:EE:1A"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.action_button);
        assertEquals(action.getContext().getString(R.string.pair_connect_action), action.getText().toString());
    }

    @Test
    public void reconnectPopupConnectsBothAudioProfilesOfTheEarbuds() throws Exception {
        // The classic device is connected on both HFP and A2DP before the popup opens, so the
        // reconnect is expected to end on the connected status.
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:12");
        shadowOf(headset).addConnectedDevice(classic);
        shadowOf(a2dp).addDevice(classic, BluetoothProfile.STATE_CONNECTED);

        Dialog dialog = reconnect("AA:BB:CC:DD:EE:12");
        assertEquals(dialog.getContext().getString(R.string.status_connected),
                ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void earbudsWhoseProfilesDoNotComeUpShowTheFailure() throws Exception {
        // No proxy reports ...:13 as connected, so the reconnect is expected to end on the failure
        // title.
        Dialog dialog = reconnect("AA:BB:CC:DD:EE:13");
        assertEquals(dialog.getContext().getString(R.string.pair_failed_title),
                ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void batteryPopupShowsTheAdvertisedLevelsAndClosesItsHost() {
        ActivityController<FastPowerActivity> screen = Robolectric.buildActivity(FastPowerActivity.class,
                new Intent().putExtra("fast_pair_device", found("AA:BB:CC:DD:EE:14"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // These percentages are the stub's 80/70/50 constructor values from found, shown as left,
        // right and case.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.tv_left_battery)).getText().toString());
        assertEquals("70%", ((TextView) dialog.findViewById(R.id.tv_right_battery)).getText().toString());
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.tv_case_battery)).getText().toString());

        dialog.findViewById(R.id.action_button).performClick();
        // One second of looper time lets the delayed close of the host activity run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.get().isFinishing());
    }

    /**
     * Same polling as reconnect, with the stop condition passed in. It returns silently when the
     * limit is hit, so callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    @Test
    public void theHomeStartsThePairServiceWhichOpensThePopupOfNewEarbudsItFinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The home screen must have started PairService; get throws if it did not. The captured
        // intent is delivered to the test's own controller so the started service is the one bound
        // in setUp.
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> PairService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        pairService.withIntent(started).startCommand(0, 1);
        // The classic address ...:20 is neither bonded nor connected, so the advertisement is
        // expected to be treated as new earbuds and open FastNewDeviceActivity.
        new SecondGenEarbuds("AA:BB:CC:DD:EE:21", "TicPods 2", "AA:BB:CC:DD:EE:20", 80, 70, 50, 0, false).earbuds.advertise();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FastNewDeviceActivity.class.getName(), popup.getComponent().getClassName());
        PairFilterDevice found = popup.getParcelableExtra("fast_pair_device");
        assertEquals("AA:BB:CC:DD:EE:20", found.classicDevice.getAddress());
        assertFalse(pairService.get().stateMachine.isNeedShowPairPopup());
    }

    @Test
    public void bondedEarbudsWithTheirAudioUpGetAGattSessionAndStartTheVoiceAssistant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created and registered like the other services so the test can read the session
        // controller on the same instance the app binds to.
        VoiceAssistantService assistant = Robolectric.buildService(VoiceAssistantService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceAssistantService.class),
                assistant.onBind(new Intent()));
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:22");
        // The classic device is bonded and connected on HFP only; A2DP is left empty.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Set.of(classic));
        shadowOf(headset).addConnectedDevice(classic);
        new SecondGenEarbuds("AA:BB:CC:DD:EE:23", "TicPods 2", "AA:BB:CC:DD:EE:22", 80, 70, 50, 0, false).earbuds.advertise();

        // The flag is stored under the device key derived from the classic address plus a fixed
        // suffix. The test waits for it to turn true and then checks the BLE link, the state
        // machine's connection entry and the assistant's session.
        String key = Csr2GenPairController.toDeviceKey("AA:BB:CC:DD:EE:22");
        waitFor(() -> PrefsHelper.getBoolean(app, "ticpod_service_fastpair", key + "_TICPOD_API_1050", false));
        assertTrue(PrefsHelper.getBoolean(app, "ticpod_service_fastpair", key + "_TICPOD_API_1050", false));
        assertTrue(EarbudsBleManager.getInstance().isConnected("AA:BB:CC:DD:EE:23"));
        assertNotNull(pairService.get().stateMachine.connections.get(key));
        assertNotNull(assistant.getSessionController());
    }

    @Test
    public void secondGenPairingFromAddDeviceConnectsTheEarbudsAndItsSuccessOpensTheirSettings() throws Exception {
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:15");
        shadowOf(headset).addConnectedDevice(classic);
        shadowOf(a2dp).addDevice(classic, BluetoothProfile.STATE_CONNECTED);
        // Both profiles are up for ...:15 before the add-device screen opens, so the pairing
        // screen is expected to reach the connected status.
        new SecondGenEarbuds("AA:BB:CC:DD:EE:16", "TicPods 2", "AA:BB:CC:DD:EE:15", 80, 70, 50, 0, false).earbuds.advertise();

        PairDeviceActivity add = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        ListView types = add.findViewById(R.id.list_device_type);
        // The last entry of the device-type list is clicked; the next assertion requires it to
        // open Csr2GenPairActivity.
        int last = types.getAdapter().getCount() - 1;
        types.performItemClick(null, last, last);
        Intent open = shadowOf(add).getNextStartedActivity();
        assertEquals(Csr2GenPairActivity.class.getName(), open.getComponent().getClassName());

        Csr2GenPairActivity screen = Robolectric.buildActivity(Csr2GenPairActivity.class, open).setup().get();
        TextView status = screen.findViewById(R.id.tv_status);
        String connected = screen.getString(R.string.status_connected);
        // Polls the same way as waitFor, but reads the pairing screen's own status view.
        for (int i = 0; i < 100 && !status.getText().toString().equals(connected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(connected, status.getText().toString());
        assertFalse(pairService.get().stateMachine.isNeedShowPairPopup());

        // After success the button must open ConfigActivity with the classic device as the
        // "params" extra and finish the pairing screen.
        screen.findViewById(R.id.action_button).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(classic, settings.getParcelableExtra("params"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newDevicePopupPairsWhenTheCaseKeyIsPressedAndShowsTheBatteryLevels() throws Exception {
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:17");
        shadowOf(headset).addConnectedDevice(classic);
        shadowOf(a2dp).addDevice(classic, BluetoothProfile.STATE_CONNECTED);
        SecondGenEarbuds earbuds = new SecondGenEarbuds("AA:BB:CC:DD:EE:18", "TicPods 2", "AA:BB:CC:DD:EE:17", 80, 70, 50, 2, false);
        PairFilterDevice found = new PairFilterDevice(earbuds.earbuds.device, GaiaBlePresenter.Scanner.ScanResult.from(
                earbuds.earbuds.device, -50, 0, earbuds.earbuds.scanRecord, 0));
        Robolectric.buildActivity(FastNewDeviceActivity.class, new Intent().putExtra("fast_pair_device", found)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals(dialog.getContext().getString(R.string.device_found_title, "TicPods 2"), title.getText().toString());

        // The first press only changes the title to the open-case prompt; pairing proceeds after
        // the stub's key press.
        dialog.findViewById(R.id.action_button).performClick();
        assertEquals(dialog.getContext().getString(R.string.open_case_prompt), title.getText().toString());
        earbuds.pressKey();
        View success = dialog.findViewById(R.id.fast_pair_success);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        // Left and case levels come from the stub's 80 and 50; the right level is not checked
        // here.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.tv_left_battery)).getText().toString());
        assertEquals("50%", ((TextView) dialog.findViewById(R.id.tv_case_battery)).getText().toString());
    }

    @Test
    public void pairPopupPairsOnItsButtonAndShowsTheBatteryLevels() throws Exception {
        BluetoothDevice classic = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:19");
        shadowOf(headset).addConnectedDevice(classic);
        shadowOf(a2dp).addDevice(classic, BluetoothProfile.STATE_CONNECTED);
        // Here found's classic address is the same ...:19 whose profiles were marked connected
        // above.
        Robolectric.buildActivity(FastPairActivity.class, new Intent().putExtra("fast_pair_device", found("AA:BB:CC:DD:EE:19"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(pairService.get().stateMachine.isNeedShowPairPopup());

        // This popup's action button uses a different view id from the other popups.
        dialog.findViewById(R.id.khr_ticpod_dialog_action_button).performClick();
        View success = dialog.findViewById(R.id.fast_pair_success);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        // 70 is the stub's right-earbud level.
        assertEquals("70%", ((TextView) dialog.findViewById(R.id.watch_popup_connected_middle_bluth_status_battery_value)).getText().toString());
    }
}
