/*
 * Drives a Wi-Fi sync of one recording, from a pen bound by broadcast to a byte-for-byte copy on
 * disk. Control passes from the BLE connection to a Wi-Fi listener and then to WifiSyncActivity,
 * whose sync button starts FileTransportActivity. The test builds each screen itself from the
 * intent the previous one started. It reuses RecorderPairingTest.waitFor to pump the main looper
 * while the pen works off it.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;
import com.torsatec.penblesdk.entity.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.BleRecorderManager;
import app.core.FileNameFormatter;
import app.core.WifiEventListener;
import stubs.devices.RecorderPen;

/**
 * Syncing over Wi-Fi: the connected pen switches to Wi-Fi, the phone joins its hotspot and the pen
 * links up; the Wi-Fi sync screen lists the pen's recordings, and the selected one is copied over
 * the link into the recordings folder.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderWifiSyncTest extends ConnectedPenTestBase {

    @Test
    public void penRecordingIsCopiedOverWifi() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:99", "TicNote", "SN90012345");
        pen.audioChannel = 200;
        byte[] audio = new byte[3000];
        for (int i = 0; i < audio.length; i++) {
            // Each byte is i*13 cut to 8 bits, so neighbouring bytes differ; for example, i = 20
            // gives 260, which is stored as 4.
            audio[i] = (byte) (i * 13);
        }
        pen.recordings.put(1700000000L, audio);
        BleDevice bound = new BleDevice("TicNote", "C0:11:22:33:44:99", -50, 0, 0, "1.0.3", "SN90012345", 0, 5);
        // The bind broadcast carries a BleDevice with the same address and serial as the pen, and
        // the idle delivers it before the pen starts advertising.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", bound));
        ShadowLooper.idleMainLooper();
        pen.advertise();
        waitFor(() -> BleRecorderManager.getInstance().isConnected());

        AtomicBoolean linked = new AtomicBoolean();
        // The listener is registered before switchToWifi so the onConnected call can't be missed,
        // and the AtomicBoolean lets the callback set the flag from any thread.
        BleRecorderManager.getInstance().addWifiListener(new WifiEventListener() {
            @Override
            public void onConnected() {
                linked.set(true);
            }
        });
        pen.switchToWifi();
        waitFor(linked::get);

        WifiSyncActivity sync = Robolectric.buildActivity(WifiSyncActivity.class).setup().get();
        RecyclerView rows = sync.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The RecyclerView creates its row views only on layout, so without this measure and
        // layout getChildAt(0) has nothing to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        rows.getChildAt(0).findViewById(R.id.select).performClick();
        sync.findViewById(R.id.sync).performClick();
        // Sync starts the transport screen through an intent, and the test must build that screen
        // itself.
        Intent open = shadowOf(sync).getNextStartedActivity();
        assertEquals(FileTransportActivity.class.getName(), open.getComponent().getClassName());
        FileTransportActivity transport = Robolectric.buildActivity(FileTransportActivity.class, open).setup().get();

        waitFor(transport::isFinishing);
        // The expected file is in the manager's storage folder, named by running the recording's
        // key times 1000 through the app's formatter.
        File copy = new File(BleRecorderManager.getInstance().getStoragePath(),
                FileNameFormatter.INSTANCE.formatFileName(1700000000L * 1000L));
        assertArrayEquals(audio, Files.readAllBytes(copy.toPath()));
    }
}
