/*
 * Checks that BleSyncActivity, opened straight from the device tab's intent rather than through
 * the hub, lists the single recording on the bound pen. boundPen and withTabDevice come from
 * ConnectedPenTestBase, and waitFor polls until the adapter holds exactly one row.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.RecorderPen;

/**
 * BLE sync opened before the hub has asked the cloud for upload states lists the pen's recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderBleSyncFirstTest extends ConnectedPenTestBase {

    @Test
    public void bleSyncOpenedFirstListsThePensRecordings() throws Exception {
        RecorderPen pen = boundPen("C0:11:22:33:44:A2", "SN911");
        // One 300-byte recording keyed by 1700000000; the other sync tests multiply such a key by
        // 1000 to name the local copy.
        pen.recordings.put(1700000000L, new byte[300]);

        BleSyncActivity sync = Robolectric.buildActivity(BleSyncActivity.class, withTabDevice()).setup().get();
        RecyclerView rows = sync.findViewById(R.id.rv_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
