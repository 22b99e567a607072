package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;

import android.widget.TextView;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.devices.RecorderPen;

/**
 * The connected tip shows the pen's remaining and total recording time.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderConnectedTipTest extends ConnectedPenTestBase {

    @Test
    public void tipShowsRemainingAndTotalRecordingTime() throws Exception {
        RecorderPen pen = boundPen("C0:11:22:33:44:A4", "SN913");
        // Half of 7200 bytes used; the pen reports 1800 s of recording time left.
        pen.totalBytes = 7200;
        pen.recordings.put(1700000000L, new byte[3600]);

        ConnectedTipActivity tip = Robolectric.buildActivity(ConnectedTipActivity.class).setup().get();
        TextView duration = tip.findViewById(R.id.duration);
        waitFor(() -> "0:30:00/1:00:00".equals(duration.getText().toString()));
    }
}
