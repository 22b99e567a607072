/*
 * Tests firmware updates from the recorder's device info. In the first test the cloud publishes
 * version 104 with a 1000-byte image while the bound pen reports 1.0.3. OtaActivity shows the new
 * version, and after upgrade is clicked the pen receives exactly that image and command 51. In the
 * second test the cloud's version equals the pen's, so OtaActivity shows its no-update panel.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.R;
import com.torsatec.penblesdk.entity.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.BleRecorderManager;
import app.core.UserSession;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ota.activity.OtaActivity;
import stubs.devices.RecorderPen;

/**
 * Updating the recorder's firmware from its device info: the cloud offers a newer version, the
 * image is downloaded and pushed to the pen over BLE, and the pen installs it once its CRC checks out.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderFirmwareTest extends RecordingsCloudTestBase {
    @Test
    public void newerFirmwareIsDownloadedAndPushedToThePen() throws Exception {
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:AA", "TicNote", "SN902");
        // Each byte is i*13+1 cut to 8 bits, so any misplaced chunk fails the comparison; for
        // example, index 20 gives 261, which wraps to 5.
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 13 + 1);
        }
        // The cloud offers version code 104, named "1.0.4", which is newer than the "1.0.3"
        // carried by the bound device below.
        cloud.publishFirmware(104, "1.0.4", image);
        BleDevice bound = new BleDevice("TicNote", "C0:11:22:33:44:AA", -50, 0, 0, "1.0.3", "SN902", 0, 5);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", bound));
        ShadowLooper.idleMainLooper();
        pen.advertise();
        waitFor(() -> BleRecorderManager.getInstance().isConnected());

        // Device info is built directly with the bound device as "params", without going through
        // the hub.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent().putExtra("params", bound)).setup().get();
        info.findViewById(R.id.layout_device_firmware).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(OtaActivity.class.getName(), open.getComponent().getClassName());
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class, open).setup().get();
        // Polls until the cloud's answer arrives and the new-version panel shows, then checks that
        // the offered name is the published one.
        waitFor(() -> ota.findViewById(R.id.rl_has_new_version).getVisibility() == View.VISIBLE);
        assertEquals("1.0.4", ((TextView) ota.findViewById(R.id.tv_version_number)).getText().toString());

        ota.findViewById(R.id.btn_upgrade).performClick();
        // pen.firmware stays null until an image is pushed, so polling for non-null waits for the
        // transfer; the image must match byte for byte, and the pen must have received command 51.
        waitFor(() -> pen.firmware != null);
        assertArrayEquals(image, pen.firmware);
        assertTrue(pen.commands.contains(51));
    }

    @Test
    public void noNewerFirmwareMeansNothingToUpdate() throws Exception {
        // The cloud's version "1.0.3" equals the version in the bound device, so no update is
        // offered; this test needs neither the adapter nor a connected pen, and OtaActivity is
        // built without an intent.
        cloud.publishFirmware(103, "1.0.3", new byte[]{1});
        BleDevice bound = new BleDevice("TicNote", "C0:11:22:33:44:AB", -50, 0, 0, "1.0.3", "SN903", 0, 5);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", bound));
        ShadowLooper.idleMainLooper();
        OtaActivity ota = Robolectric.buildActivity(OtaActivity.class).setup().get();
        waitFor(() -> ota.findViewById(R.id.rl_no_need_update).getVisibility() == View.VISIBLE);
    }
}
