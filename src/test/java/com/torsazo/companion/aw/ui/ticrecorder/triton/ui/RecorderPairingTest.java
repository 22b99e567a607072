/*
 * Runs the add-recorder flow end to end under Robolectric: a signed-in user with permissions and
 * Bluetooth LE, the recorder row on the add-device list, the pairing screen's scan, and a pen that
 * advertises and answers. openPairing and waitFor are static so that RecorderPairingFailTest can
 * drive the same flow. waitFor pumps the main looper while the pen, the scan and the cloud work
 * elsewhere. A second test calls the binding API directly and watches both OkHttp's logger and the
 * Android log for the token.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import app.core.BleRecorderManager;
import app.core.SoundApi;
import app.core.TicRecorderDeviceManager;
import app.core.UserSession;
import stubs.devices.RecorderPen;

/**
 * Adding a recorder: from the add-device list, through the intro and the BLE scan, to the pen's
 * handshake over BLE and the binding in the cloud; the bound pen becomes the device tab's recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPairingTest extends RecordingsCloudTestBase {
    // The pen out of reach is in RecorderPairingFailTest: the SDK keeps one connection per process.
    @Before
    public void setUp() {
        // The user id written here is the value the cloud later records against the pen's serial.
        UserSession.prefs().edit().putString("key_user_id", "user-1").putString("key_account_id", "acc-1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
        // Both the adapter and the LE feature are set before any activity starts, so the pairing
        // screen sees a usable LE adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * Polls up to 1500 times with a 20 ms sleep, about 30 s plus the polls, and pumps the main
     * looper on each pass. The last check is an assert, so a timeout fails the test instead of
     * returning.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    static BlePairActivity openPairing() {
        PairDeviceActivity add = Robolectric.buildActivity(PairDeviceActivity.class).setup().get();
        ListView list = add.mListView;
        String label = add.getString(R.string.pair_device_recorder);
        // Clicks every row whose text equals the recorder label; the click is expected to start
        // BlePairActivity.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        Intent pair = shadowOf(add).getNextStartedActivity();
        assertEquals(BlePairActivity.class.getName(), pair.getComponent().getClassName());
        // Builds the pairing screen from the very intent the list produced, so its extras reach
        // it.
        return Robolectric.buildActivity(BlePairActivity.class, pair).setup().get();
    }

    @Test
    public void scanFindsThePenWhichConnectsOverBleAndIsBoundToTheAccount() throws Exception {
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:66", "TicNote", "SN777");
        BlePairActivity pairing = openPairing();
        // The idle runs what confirm posted before the pen starts advertising.
        pairing.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        pen.advertise();

        // The scan finds the pen and connects it; the handshake, serial number, battery and
        // statistics go over BLE, then the cloud binds the pen to the user.
        waitFor(() -> cloud.bindings.containsKey("SN777"));
        assertEquals("user-1", cloud.bindings.get("SN777"));
        // Only presence is checked, so the order of the commands and any extra ones don't matter.
        assertTrue(pen.commands.containsAll(java.util.Arrays.asList(0, 2, 9, 4)));
        assertTrue(BleRecorderManager.getInstance().isConnected());
        waitFor(pairing::isFinishing);
        waitFor(() -> TicRecorderDeviceManager.getInstance().isDeviceBound()
                && "SN777".equals(TicRecorderDeviceManager.getInstance().device.getDeviceId()));
    }

    @Test
    public void bindingKeepsTheTokenOutOfTheLog() throws Exception {
        StringBuilder logged = new StringBuilder();
        java.util.logging.Logger.getLogger(okhttp3.OkHttpClient.class.getName()).addHandler(new java.util.logging.Handler() {
            @Override public void publish(java.util.logging.LogRecord record) { logged.append(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // Blocks until the call's first result arrives, so the request has gone out before the
        // logs are read.
        SoundApi.getInstance().getDeviceResp("SN778", "secret-token").toBlocking().first();
        // The cloud records the second argument against the serial, which shows the token really
        // was sent.
        assertEquals("secret-token", cloud.bindings.get("SN778"));
        // Robolectric's captured android.util.Log output joins OkHttp's java.util.logging output,
        // so a leak through either path fails the check.
        ShadowLog.getLogs().forEach(item -> logged.append(item.msg));
        assertFalse(logged.toString().contains("secret-token"));
    }
}
