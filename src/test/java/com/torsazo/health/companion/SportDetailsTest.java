package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.HeartRateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.R;
import app.core.SportRecords;

@RunWith(RobolectricTestRunner.class)
public class SportDetailsTest {

    private static long storeRun() {
        SportRecords.Workout workout = new SportRecords.Workout();
        workout.startTime = System.currentTimeMillis() - 3_600_000L;
        workout.endTime = workout.startTime + 1_800_000L;
        workout.summary.sportType = SportType.OutdoorRunning;
        workout.summary.durationMs = 1_800_000L;
        workout.summary.distance = 5000;
        workout.summary.calorie = 320;
        workout.summary.averageHeartRate = 150;
        for (int i = 0; i < 30; i++) {
            workout.heartRates.add(new SportRecords.Point(i * 60, 140 + i));
            workout.paces.add(new SportRecords.Point(i * 60, 360));
            workout.track.add(new SportRecords.TrackPoint(31.0 + i * 0.001, 121.0));
        }
        return SportRecords.save(workout);
    }

    @Test
    public void workoutDetailShowsStoredRunAndDeletes() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("units", "metric").commit();
        long id = storeRun();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McuHealthSportDetailsActivity.class)
                .putExtra("sportId", String.valueOf(id)).putExtra("type", SportType.OutdoorRunning);
        ActivityController<McuHealthSportDetailsActivity> controller =
                Robolectric.buildActivity(McuHealthSportDetailsActivity.class, intent).setup();
        McuHealthSportDetailsActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.00", ((TextView) activity.findViewById(R.id.summary_distance)).getText().toString());
        assertEquals(30, ((HeartRateView) activity.findViewById(R.id.heart_rate_chart)).getPointCount());
        assertEquals("30:00", ((TextView) activity.findViewById(R.id.summary_duration)).getText().toString());

        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SportRecords.get(id));
    }
}
