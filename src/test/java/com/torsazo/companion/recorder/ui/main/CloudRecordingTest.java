/*
 * Tests the recording detail screen and the transcription-order screen against the cloud held in
 * RecordingsCloudTestBase, which tests fill through store, transcribe and paidSeconds and read
 * back through recordings and orders. setUp signs in acc-1, empties recordings and orders, and
 * grants storage access, which one test withdraws. waitFor, shared with RecorderPairingTest, polls
 * until the screens' network answers arrive. One test reaches into AudioDetailActivity and
 * SwipeButtonHelper by reflection to press a swipe button without a gesture, and another makes the
 * shared player strict to check that a second screen loads its own audio.
 */
package com.torsazo.companion.recorder.ui.main;

import static com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecorderPairingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.RecordingsCloudTestBase;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.core.AudioPlayerManager;
import app.core.SwipeButtonHelper;
import app.core.UserSession;

/**
 * A cloud recording's detail (its transcript, renaming it, a new one ordered for transcription)
 * and the transcription order with the paid-time balance, against the recordings cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordingTest extends RecordingsCloudTestBase {
    @Before
    public void setUp() {
        // acc-1 is the owner every stored recording is filed under and the account paid time is
        // looked up for.
        UserSession.prefs().edit().putString("key_account_id", "acc-1").putString("key_session_id", "s-1").commit();
        // cloud is reached statically and so kept across tests; earlier recordings and orders are
        // cleared here.
        cloud.recordings.clear();
        cloud.orders.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the detail screen for a stored recording, passing the cloud's file object as the
     * "file" extra.
     */
    private static AudioDetailActivity openDetail(String fileId) {
        // Robolectric's media player plays what it is told a source holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cloud.recordings.get(fileId).file.getFileUrl()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent().putExtra("file", cloud.recordings.get(fileId).file);
        return Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheTranscriptAndRenamesTheRecording() throws Exception {
        cloud.store("acc-1", "f1", "Meeting", 2000, new byte[]{1, 2, 3});
        // The screen should show two rows in ll_text, the first ending with "Hello team", the
        // second string given here.
        cloud.transcribe("f1", "Plans agreed", "Hello team", "Next steps");
        AudioDetailActivity detail = openDetail("f1");
        waitFor(() -> detail.findViewById(R.id.ll_text) != null
                && ((ViewGroup) detail.findViewById(R.id.ll_text)).getChildCount() == 2);
        ViewGroup text = detail.findViewById(R.id.ll_text);
        assertTrue(((TextView) text.getChildAt(0)).getText().toString().endsWith("Hello team"));

        // Called directly to open the rename dialog, which is then taken as the latest dialog.
        detail.onRename();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Board meeting");
        rename.findViewById(R.id.btn_confirm).performClick();
        // Waits first for the server to hold the new name, then for the title on screen; both
        // update asynchronously.
        waitFor(() -> "Board meeting".equals(cloud.recordings.get("f1").file.getFileName()));
        waitFor(() -> "Board meeting".equals(((TextView) detail.findViewById(R.id.tv_fileName)).getText().toString()));
    }

    @Test
    public void deletingAFlagRowRemovesTheFlagOfItsPassage() throws Exception {
        cloud.store("acc-1", "f7", "Talk", 3000, new byte[]{9});
        cloud.transcribe("f7", "Talk", "First", "Second");
        // The three flags give two rows in rv_flag; deleting row 1 leaves 100 and 200, so that row
        // held 1500 alone.
        cloud.recordings.get("f7").file = cloud.recordings.get("f7").file.toBuilder().addFlags(100).addFlags(200).addFlags(1500).build();
        AudioDetailActivity detail = openDetail("f7");
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_flag)).getAdapter() != null
                && ((RecyclerView) detail.findViewById(R.id.rv_flag)).getAdapter().getItemCount() == 2);
        // The helper is private; reflection lets the test build its buttons and call the first
        // button's listener without a swipe.
        Field helper = AudioDetailActivity.class.getDeclaredField("swipeHelper");
        helper.setAccessible(true);
        List<SwipeButtonHelper.SwipeButton> buttons = new ArrayList<>();
        ((SwipeButtonHelper) helper.get(detail)).createButtons(null, buttons);
        Field listener = SwipeButtonHelper.SwipeButton.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((SwipeButtonHelper.OnButtonClickListener) listener.get(buttons.get(0))).onClick(1);
        waitFor(() -> cloud.recordings.get("f7").file.getFlagsCount() == 2);
        assertEquals(Arrays.asList(100, 200), cloud.recordings.get("f7").file.getFlagsList());
    }

    @Test
    public void anUntranscribedRecordingIsOrderedWhenOpened() throws Exception {
        // No transcribe call, so f2 has no transcript and opening it must place an order.
        cloud.store("acc-1", "f2", "Call", 60, new byte[]{4});
        openDetail("f2");
        waitFor(() -> cloud.orders.containsKey("f2"));
    }

    @Test
    public void aSecondRecordingOpenedLoadsItsOwnAudio() throws Exception {
        cloud.store("acc-1", "f4", "Memo", 60, new byte[]{6});
        cloud.store("acc-1", "f5", "Interview", 60, new byte[]{7});
        openDetail("f4");
        // As on a phone, a player that holds a source refuses another until it is reset.
        shadowOf(AudioPlayerManager.getInstance().getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The player from AudioPlayerManager is shared by both screens, so the second screen must
        // release f4's source before f5's can be set; the data source check shows f5 took its
        // place.
        openDetail("f5");
        assertEquals(DataSource.toDataSource(cloud.recordings.get("f5").file.getFileUrl()),
                shadowOf(AudioPlayerManager.getInstance().getPlayer()).getDataSource());
    }

    @Test
    public void backFromADetailOpenedWithoutStorageAccessReturnsToTheList() throws Exception {
        // Denied before the screen is built, so the detail starts without storage access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud.store("acc-1", "f6", "Note", 60, new byte[]{8});
        Intent intent = new Intent().putExtra("file", cloud.recordings.get("f6").file);
        AudioDetailActivity detail = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup().get();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Back finishes the screen with result code 202.
        assertEquals(202, shadowOf(detail).getResultCode());
    }

    @Test
    public void convertOrderNeedsPaidTimeForTheWholeRecording() throws Exception {
        cloud.store("acc-1", "f3", "Lecture", 600, new byte[]{5});
        // 300 paid seconds is less than the 600 passed as duration, so submit stays disabled and
        // tv_no_time shows.
        cloud.paidSeconds.put("acc-1", 300L);
        Intent intent = new Intent().putExtra("audioName", "Lecture").putExtra("duration", 600).putExtra("fileId", "f3");
        ConvertDetailActivity order = Robolectric.buildActivity(ConvertDetailActivity.class, intent).setup().get();
        waitFor(() -> order.findViewById(R.id.tv_no_time).getVisibility() == android.view.View.VISIBLE);
        assertFalse(order.findViewById(R.id.btn_submit).isEnabled());
        // The shortfall notice leads to the payment screen.
        order.findViewById(R.id.tv_no_time).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // 3600 seconds covers 600, so a new screen from the same intent enables submit.
        cloud.paidSeconds.put("acc-1", 3600L);
        ConvertDetailActivity paid = Robolectric.buildActivity(ConvertDetailActivity.class, intent).setup().get();
        waitFor(() -> paid.findViewById(R.id.btn_submit).isEnabled());
        paid.findViewById(R.id.btn_submit).performClick();
        // Submitting files the order on the server, after which the screen finishes with result
        // 200.
        waitFor(() -> cloud.orders.containsKey("f3"));
        waitFor(paid::isFinishing);
        assertEquals(200, shadowOf(paid).getResultCode());
    }
}
