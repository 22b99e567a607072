/*
 * Opens the full-screen heart-rate day view for today after storing two samples, then taps its
 * seekbar at chosen offsets and checks the rate and time it reads out. The seekbar is laid out so
 * each pixel past its padding stands for one minute of the day, turning a tap offset straight into
 * a minute. Minutes without a sample read "-".
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torsazo.health.companion.heartrate.ui.fullscreen.HeartRateFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.HealthDataStore;
import app.core.R;
import app.core.TimeUtil;
import viewmodel.HeartRateViewModel;

@RunWith(RobolectricTestRunner.class)
public class HeartRateFullScreenTest {

    @Test
    public void scrubbingReadsOutTheMinutesHeartRate() {
        long day = TimeUtil.startOfDay(System.currentTimeMillis());
        // Samples at minute 90 (01:30) with 72 and at minute 720 (12:00) with 130.
        HealthDataStore.getInstance().saveSample(HeartRateViewModel.KIND, day + 90 * 60_000L, 72, 0);
        HealthDataStore.getInstance().saveSample(HeartRateViewModel.KIND, day + 720 * 60_000L, 130, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartRateFullScreenActivity.class)
                .putExtra("date_mills", day);
        HeartRateFullScreenActivity activity = Robolectric.buildActivity(HeartRateFullScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView rate = activity.findViewById(R.id.heart_rate_text);
        assertEquals("-", rate.getText().toString());

        View seekbar = activity.findViewById(R.id.seekbar);
        // A width of 1440 pixels, the minutes in a day, plus the padding on both sides.
        seekbar.layout(0, 0, 1440 + 2 * padding(seekbar), 100);
        touch(seekbar, padding(seekbar) + 90);
        assertEquals("72", rate.getText().toString());
        touch(seekbar, padding(seekbar) + 720);
        assertEquals("130", rate.getText().toString());
        assertEquals("12:00", ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        // Minute 100 has no sample, so the readout goes back to "-" rather than keeping the
        // nearest value.
        touch(seekbar, padding(seekbar) + 100);
        assertEquals("-", rate.getText().toString());
    }

    private static int padding(View view) {
        // Reads the padding from the same dimension resource the seekbar uses, so tap offsets line
        // up with its minutes.
        return view.getResources().getDimensionPixelSize(common.DimenIds.seekbarPadding);
    }

    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at half of the 100-pixel height is enough to move the readout.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
    }
}
