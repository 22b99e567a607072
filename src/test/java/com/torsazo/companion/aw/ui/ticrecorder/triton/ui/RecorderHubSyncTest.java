/*
 * Checks that the hub copies recordings from a connected pen one after another. The pen holds
 * three recordings; the rows for the first two are synced in turn, and each copy is compared with
 * its source. The third is synced while the pen is set to fail, and afterwards neither a file nor
 * a local name remains for it. Local file names come from toLocalFileName of the key times 1000,
 * while ids use toFileId of the unmultiplied key.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.core.BleRecorderManager;
import app.core.FileNameFormatter;
import app.core.TicRecorderMainFragment;
import stubs.devices.RecorderPen;

/**
 * The hub copies the pen's recordings over BLE one after another while the pen stays connected.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderHubSyncTest extends ConnectedPenTestBase {

    @Test
    public void twoRecordingsAreCopiedOneAfterAnotherFromTheHub() throws Exception {
        RecorderPen pen = boundPen("C0:11:22:33:44:A1", "SN910");
        byte[] first = new byte[300];
        byte[] second = new byte[500];
        Arrays.fill(first, (byte) 1);
        Arrays.fill(second, (byte) 2);
        pen.recordings.put(1700000000L, first);
        pen.recordings.put(1700000100L, second);
        // The third recording, 500 zero bytes, is the one later synced while the pen fails.
        pen.recordings.put(1700000200L, new byte[500]);

        TicRecorderMainFragment hub = openHub();
        RecyclerView rows = hub.getView().findViewById(R.id.local_file_list);
        // Polls until all three recordings are listed.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The second is asked for once the first is copied, the pen still connected.
        for (int i = 0; i < 2; i++) {
            // Index 0 uses the first recording and index 1 the second; the key is 1700000000 plus
            // 100*i, so i=1 gives the file name for 1700000100000.
            byte[] audio = i == 0 ? first : second;
            File copy = new File(BleRecorderManager.getInstance().getRecordDir(),
                    FileNameFormatter.INSTANCE.toLocalFileName((1700000000L + 100 * i) * 1000L));
            // Lays out again before each click, so the row at index i exists as a child view.
            layout(rows);
            rows.getChildAt(i).findViewById(R.id.btn_sync).performClick();
            waitFor(() -> copy.length() == audio.length);
            assertArrayEquals(audio, Files.readAllBytes(copy.toPath()));
        }

        // A transfer that breaks off with a failure code leaves no copy and is not counted as copied.
        pen.failCode = 2;
        File broken = new File(BleRecorderManager.getInstance().getRecordDir(),
                FileNameFormatter.INSTANCE.toLocalFileName(1700000200L * 1000L));
        layout(rows);
        rows.getChildAt(2).findViewById(R.id.btn_sync).performClick();
        // Waits for the syncing flag to drop after the broken transfer, then idles so any
        // main-looper work from the failure runs before the checks.
        waitFor(() -> !hub.syncing.get());
        ShadowLooper.idleMainLooper();
        assertFalse(broken.exists());
        assertFalse(hub.localFileNames.contains(FileNameFormatter.INSTANCE.toFileId(1700000200L)));
    }
}
