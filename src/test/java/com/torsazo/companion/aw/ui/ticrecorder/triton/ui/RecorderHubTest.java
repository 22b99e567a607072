/*
 * Tests the recorder hub and its cloud-backed lists. setUp signs in acc-1 and clears the cloud's
 * recordings, so each test counts only what it stores. openHubFromDeviceTab binds a pen by
 * broadcast, opens HomeActivity, waits for the device tab's list, clicks the "tic_recorder" card
 * and returns the intent that card started; the tests build TicRecorderMainActivity from it.
 * settle is called before rows are read, because the lists fill from the cloud after setup and
 * have child views only after a layout pass.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.main.DeviceTabFragment;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsatec.penblesdk.entity.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import app.core.TicRecorderMainFragment;
import app.core.UserSession;

/**
 * The recorder hub: the bound recorder's card on the device tab opens it, it shows the pen and the
 * account's latest cloud recordings, and its "more" opens the full list, paged from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderHubTest extends RecordingsCloudTestBase {
    @Before
    public void setUp() {
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
        cloud.signIn("s-1", "acc-1");
        // Clearing after sign-in removes recordings stored by earlier tests in the same cloud.
        cloud.recordings.clear();
    }

    /**
     * Idles and sleeps 20 ms at a time for up to 50 rounds, roughly one second, until the list has
     * an adapter with at least one item, then lays it out at 480x1600; it still lays out and
     * returns if the list stays empty.
     */
    private static void settle(RecyclerView list) {
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static Intent openHubFromDeviceTab() {
        // Pen A carries serial SN123 and is never made to advertise, so the hub shows it as
        // disconnected.
        BleDevice pen = new BleDevice("Pen A", "C0:11:22:33:44:55", -50, 0, 0, "1.0", "SN123", 0, 3);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("action.BIND_DEVICE").putExtra("params", pen));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeviceTabFragment devices = (DeviceTabFragment) home.fragments[0];
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled, the device list is settled, and then the looper is idled
        // again, so that the card fragment is added before it is looked up.
        settle(devices.mRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment card = devices.getChildFragmentManager().findFragmentByTag("tic_recorder");
        assertNotNull(card);
        assertEquals("Pen A", ((TextView) card.getView().findViewById(R.id.device_name)).getText().toString());
        card.getView().performClick();
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(TicRecorderMainActivity.class.getName(), hub.getComponent().getClassName());
        return hub;
    }

    @Test
    public void deviceCardOpensTheHubWithThePenAndTheLatestCloudRecordings() {
        cloud.store("acc-1", "f1", "Meeting", 60, "abc".getBytes(StandardCharsets.UTF_8));
        // A recording owned by acc-2 is stored too; only the acc-1 one may appear, so the expected
        // count is 1.
        cloud.store("acc-2", "f2", "Not mine", 60, "abc".getBytes(StandardCharsets.UTF_8));
        TicRecorderMainActivity activity = Robolectric.buildActivity(TicRecorderMainActivity.class,
                openHubFromDeviceTab()).setup().get();
        View hub = activity.findViewById(R.id.container);
        assertEquals("Pen A", ((TextView) hub.findViewById(R.id.device_name)).getText().toString());
        assertEquals(activity.getString(R.string.triton_disconnected),
                ((TextView) hub.findViewById(R.id.status)).getText().toString());
        RecyclerView remote = hub.findViewById(R.id.remote_file_list);
        settle(remote);
        assertEquals(1, remote.getAdapter().getItemCount());

        // A cloud recording opens its detail.
        remote.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void moreOpensTheRecordListWhichPagesThroughTheCloud() {
        for (int i = 0; i < 25; i++) {
            cloud.store("acc-1", "f" + i, "Note " + i, 10, new byte[]{1});
        }
        TicRecorderMainActivity activity = Robolectric.buildActivity(TicRecorderMainActivity.class,
                openHubFromDeviceTab()).setup().get();
        TicRecorderMainFragment fragment = (TicRecorderMainFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.getView().findViewById(R.id.tv_more_record).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicRecordListActivity.class.getName(), list.getComponent().getClassName());

        TicRecordListActivity records = Robolectric.buildActivity(TicRecordListActivity.class, list).setup().get();
        RecyclerView rows = records.findViewById(R.id.rv_tic_record);
        settle(rows);
        // Settles up to 50 more times until all 25 rows are in, since the second page loads after
        // the first.
        for (int i = 0; i < 50 && rows.getAdapter().getItemCount() < 25; i++) {
            settle(rows);
        }
        // Two pages (20 and 5), newest first.
        assertEquals(25, rows.getAdapter().getItemCount());
        // "Note 24" was stored last, so with newest first it is row 0.
        assertEquals("Note 24", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aTranscriptWithNoTextStillMarksTheRecordDone() throws Exception {
        cloud.store("acc-1", "f1", "Silence", 10, new byte[]{1});
        // The list is built without an intent and settled, so its single row exists before the
        // result arrives.
        TicRecordListActivity records = Robolectric.buildActivity(TicRecordListActivity.class).setup().get();
        RecyclerView rows = records.findViewById(R.id.rv_tic_record);
        settle(rows);

        // The transcription ends with no text, and the convert page hands the file back.
        cloud.transcribe("f1", "");
        // onActivityResult is called with request 100, result 200 and the fileId f1, which hands
        // the empty transcript back to the list.
        records.onActivityResult(100, 200, new Intent().putExtra("fileId", "f1"));
        // Polls with a settle each time until the row's result text becomes visible, then checks
        // that it reads done even though the transcript was empty.
        RecorderPairingTest.waitFor(() -> {
            settle(rows);
            return rows.getChildAt(0).findViewById(R.id.tv_result).getVisibility() == View.VISIBLE;
        });
        assertEquals(records.getString(R.string.record_list_done),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
    }
}
