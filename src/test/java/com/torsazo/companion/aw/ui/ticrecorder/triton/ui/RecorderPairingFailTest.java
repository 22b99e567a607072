/*
 * Drives the add-recorder flow against a pen that refuses connections and checks that the pairing
 * fails after the connect deadline. It borrows RecorderPairingTest's setUp, openPairing and
 * waitFor, and the cloud from the base class, so every step up to the scan matches the successful
 * case.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.BleRecorderManager;
import app.core.FindFragment;
import app.core.TicRecorderDeviceManager;
import app.core.UserSession;
import stubs.devices.RecorderPen;

/**
 * Adding a recorder whose pen does not answer the connection: the pairing fails and nothing is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPairingFailTest extends RecordingsCloudTestBase {
    @Before
    public void setUp() {
        // A throwaway instance is enough, because setUp only writes the user prefs, the
        // permissions and the Bluetooth shadows of the running application.
        new RecorderPairingTest().setUp();
    }

    @Test
    public void aPenOutOfReachFailsThePairingAndIsNotBound() throws Exception {
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:67", "TicNote", "SN778");
        // This is set before the pen advertises, so no connect attempt can succeed.
        pen.gatt.refuseConnection = true;
        BlePairActivity pairing = RecorderPairingTest.openPairing();
        pairing.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        pen.advertise();
        RecorderPairingTest.waitFor(() -> pairing.getSupportFragmentManager().findFragmentByTag("find_fragment") instanceof FindFragment);
        // No answer within the connect deadline (10 s).
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // The real sleep lets work off the main looper post its failure, and the next idle
        // delivers it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        RecorderPairingTest.waitFor(() -> pairing.getString(R.string.triton_pair_fail).equals(ShadowToast.getTextOfLatestToast()));
        // No command reached the pen, and the cloud holds no binding for its serial.
        assertTrue(pen.commands.isEmpty());
        assertTrue(!cloud.bindings.containsKey("SN778"));
    }
}
