/*
 * Drives a BLE sync end to end. The session is written to prefs and signed in on the cloud,
 * Bluetooth LE is switched on, a bind broadcast names the pen, and the BleRecorderManager
 * singleton connects the pen once it advertises. The hub's "more" opens BleSyncActivity, where the
 * first click on a row's sync button copies the recording into the record directory and a second
 * click uploads that copy. The last part queues a second file directly on the same activity while
 * the pen is set to fail, and checks that neither a file nor a synced name is left behind.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import app.core.BleRecorderManager;
import app.core.FileNameFormatter;
import app.core.TicRecorderMainFragment;
import app.core.UserSession;
import stubs.devices.RecorderPen;
import stubs.servers.RecordingsCloud;

/**
 * Syncing over BLE: the bound pen is found again and connected, the hub's "more" lists the pen's
 * recordings, one is copied over BLE into the recordings folder, then uploaded to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderBleSyncTest extends RecordingsCloudTestBase {
    /**
     * Rows exist as child views only after a layout pass, so the list is measured and laid out at
     * 480x1600 before getChildAt is used; the poll below repeats this so that it sees the row as
     * rebound after the copy.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void penRecordingIsCopiedOverBleThenUploaded() throws Exception {
        // The account and session ids written to prefs match those given to cloud.signIn, so the
        // upload is made for acc-1.
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
        cloud.signIn("s-1", "acc-1");
        // Enables the default adapter and declares FEATURE_BLUETOOTH_LE, so the app sees Bluetooth
        // LE as available.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RecorderPen pen = new RecorderPen("C0:11:22:33:44:88", "TicNote", "SN900");
        byte[] audio = new byte[300];
        // Each byte is i*7 cut to 8 bits, so a shifted or reordered copy fails the byte
        // comparison; for example, index 37 gives 259, which wraps to 3.
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7);
        }
        pen.recordings.put(1700000000L, audio);

        // The bound pen is looked for and connected as soon as it advertises.
        BleDevice bound = new BleDevice("TicNote", "C0:11:22:33:44:88", -50, 0, 0, "1.0.3", "SN900", 0, 5);
        // The pen goes in the "params" extra; LocalBroadcastManager delivers on the main looper,
        // so the idle that follows runs the receiver before the pen advertises.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", bound));
        ShadowLooper.idleMainLooper();
        pen.advertise();
        waitFor(() -> BleRecorderManager.getInstance().isConnected());

        TicRecorderMainActivity hub = Robolectric.buildActivity(TicRecorderMainActivity.class,
                new Intent().putExtra("params", bound)).setup().get();
        TicRecorderMainFragment fragment = (TicRecorderMainFragment)
                hub.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getView().findViewById(R.id.tv_more).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(BleSyncActivity.class.getName(), open.getComponent().getClassName());
        BleSyncActivity sync = Robolectric.buildActivity(BleSyncActivity.class, open).setup().get();
        RecyclerView rows = sync.findViewById(R.id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.btn_sync).performClick();

        // The expected name is formatRecordFileName of the key times 1000, so 1700000000 becomes
        // 1700000000000.
        File copy = new File(BleRecorderManager.getInstance().getRecordDir(),
                FileNameFormatter.INSTANCE.formatRecordFileName(1700000000L * 1000L));
        // Polls until the file holds all 300 bytes, then compares the content byte for byte.
        waitFor(() -> copy.length() == audio.length);
        assertArrayEquals(audio, Files.readAllBytes(copy.toPath()));

        // Copied: the row now uploads the local copy to the account's recordings.
        waitFor(() -> {
            // The list is laid out again on each poll, so the row shows its current state; polling
            // stops once the sync button is visible again for the upload.
            layout(rows);
            View button = rows.getChildAt(0).findViewById(R.id.btn_sync);
            return button.getVisibility() == View.VISIBLE;
        });
        rows.getChildAt(0).findViewById(R.id.btn_sync).performClick();
        waitFor(() -> cloud.recordings.size() == 1);
        // Exactly one recording is in the cloud at this point, so the first value is the upload.
        RecordingsCloud.Recording uploaded = cloud.recordings.values().iterator().next();
        assertEquals("acc-1", uploaded.owner);
        assertArrayEquals(audio, uploaded.content);

        // A transfer that breaks off with a failure code leaves no copy and is not counted as copied.
        pen.recordings.put(1700000100L, audio);
        pen.failCode = 2;
        // The second file is queued and started directly, without a row click; its length matches
        // the audio array that the pen now holds under the new key.
        sync.pendingQueue.offer(new com.torsatec.penblesdk.entity.BleFile(1700000100L, audio.length, 1));
        sync.syncNextFile();
        // Waits until the syncing flag drops after the broken transfer, then idles so any
        // main-looper work posted by that failure runs before the checks.
        waitFor(() -> !sync.syncing.get());
        ShadowLooper.idleMainLooper();
        assertFalse(new File(BleRecorderManager.getInstance().getRecordDir(),
                FileNameFormatter.INSTANCE.formatRecordFileName(1700000100L * 1000L)).exists());
        // Synced names use formatFileId of the key in its unmultiplied form, while file names use
        // the key times 1000.
        assertFalse(sync.syncedFileNames.contains(FileNameFormatter.INSTANCE.formatFileId(1700000100L)));
    }
}
