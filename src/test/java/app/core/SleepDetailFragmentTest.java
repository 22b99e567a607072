/*
 * Checks the sleep detail screen and the sleep chart view. The first test stores a seven-hour
 * night through HealthDataStore and opens SleepDetailFragment with the record id. It then checks
 * the date text and item count, follows the share button into HealthSleepSharesActivity, and
 * confirms a delete that removes the record and finishes the host. The second test draws one
 * record twice and checks that drawing leaves the stored segments unchanged while mergeSegments
 * still joins touching segments of the same type.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.health.companion.HealthSleepSharesActivity;
import com.torsazo.sleep.data.pojo.SleepRecord;
import com.torsazo.sleep.ui.view.SleepView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SleepDetailFragmentTest {

    @Test
    public void showsTheNightSharesAndDeletesIt() {
        // One hour before the start of today, so the night begins on the previous date, and the
        // date check below formats start itself.
        long start = TimeUtil.startOfDay(System.currentTimeMillis()) - 3_600_000L;
        SleepRecord night = new SleepRecord();
        night.startTime = start;
        night.endTime = start + 7 * 3_600_000L;
        night.timestamp = start;
        night.segments.add(new SleepSegment(MotionType.LightSleep, start, start + 3_600_000L, 0));
        // One hour of light sleep, then deep sleep to endTime, so the segments cover the whole
        // seven hours without a gap.
        night.segments.add(new SleepSegment(MotionType.DeepSleep, start + 3_600_000L, night.endTime, 0));
        // The record is saved as Gson JSON; the returned id is the key the fragment loads.
        long id = HealthDataStore.getInstance().saveRecord(HealthDataStore.KIND_SLEEP, night.startTime, night.endTime,
                new Gson().toJson(night));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SleepDetailFragment fragment = new SleepDetailFragment();
        Bundle args = new Bundle();
        // The id is passed as a string under "sportId".
        args.putString("sportId", String.valueOf(id));
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs anything posted to the main looper, so the view shows the loaded record
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(start)),
                ((TextView) fragment.getView().findViewById(R.id.dateText)).getText().toString());
        assertEquals(4, fragment.items.size());

        fragment.getView().findViewById(R.id.shareButton).performClick();
        // The share click's intent is captured by the shadow instead of being started.
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthSleepSharesActivity.class.getName(), share.getComponent().getClassName());
        HealthSleepSharesActivity shareScreen = Robolectric.buildActivity(HealthSleepSharesActivity.class, share).setup().get();
        // Building the share screen from that intent shows the seven-hour span written as 7 h 00
        // min.
        assertTrue(shareScreen.shareText.contains("7 h 00 min"));

        fragment.getView().findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HealthDataStore.getInstance().getRecord(HealthDataStore.KIND_SLEEP, id));
        // Deleting also finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void drawingANightTwiceLeavesItsSegmentsAsStored() {
        SleepRecord night = new SleepRecord();
        night.startTime = 0;
        night.endTime = 3 * 3_600_000L;
        night.segments.add(new SleepSegment(MotionType.LightSleep, 0, 3_600_000L, 0));
        // Two touching light-sleep segments of one and two hours.
        night.segments.add(new SleepSegment(MotionType.LightSleep, 3_600_000L, night.endTime, 0));
        SleepView view = new SleepView(RuntimeEnvironment.getApplication(), null);
        // Lays the view out at the same 400 by 200 size as the bitmap it draws into.
        view.layout(0, 0, 400, 200);
        view.setRecord(night, true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
        // After two draws the first segment still ends at one hour, so drawing did not merge into
        // the record's own list.
        assertEquals(3_600_000L, night.segments.get(0).end);
        // Merging the two touching light-sleep segments gives one segment.
        assertEquals(1, view.mergeSegments(night.getSegments()).size());
    }
}
