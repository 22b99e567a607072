/*
 * Stores workouts through SportRecords and checks how the detail activity and the detail fragment
 * show them: summary text, charts, metric and imperial units, deletion and a full-page snapshot.
 * Each workout is saved first and its returned id passed as a string extra or argument along with
 * the sport type, so the screen loads it by id. The units preference is written before a screen
 * opens and decides how distances, paces and strides are formatted. The main looper is idled after
 * opening so loading posted to it finishes before views are read.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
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

import app.core.MetricItem;
import app.core.R;
import app.core.SportDetailFragment;
import app.core.SportRecords;

@RunWith(RobolectricTestRunner.class)
public class SportDetailsTest {

    /**
     * Saves a 30-minute, 5 km outdoor run that started an hour ago and returns its id. It has one
     * heart-rate, pace and track point per minute: heart rate climbing from 140 to 169, a steady
     * pace of 360 s (6'00" per km) and a track moving 0.001 degree of latitude each step.
     */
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

    /** Stores the workout and opens its detail page in the given units. */
    private static McuHealthSportDetailsActivity openDetail(SportRecords.Workout workout, String units) {
        // commit writes the preference before returning, so the activity sees these units when it
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("units", units).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McuHealthSportDetailsActivity.class)
                .putExtra("sportId", String.valueOf(SportRecords.save(workout))).putExtra("type", SportType.OutdoorRunning);
        McuHealthSportDetailsActivity activity =
                Robolectric.buildActivity(McuHealthSportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
        // 5000 m in metric reads "5.00", all 30 heart-rate points reach the chart, and 1,800,000
        // ms reads "30:00".
        assertEquals("5.00", ((TextView) activity.findViewById(R.id.summary_distance)).getText().toString());
        assertEquals(30, ((HeartRateView) activity.findViewById(R.id.heart_rate_chart)).getPointCount());
        assertEquals("30:00", ((TextView) activity.findViewById(R.id.summary_duration)).getText().toString());

        // Delete asks first; pressing the dialog's positive button removes the record and finishes
        // the activity.
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SportRecords.get(id));
    }

    @Test
    public void workoutDetailShowsAscentAndDescentUnderTheirOwnLabels() {
        // Ascent 120 and descent 80 must each land in their own labelled field, with metres as the
        // unit.
        SportRecords.Workout workout = new SportRecords.Workout();
        workout.startTime = System.currentTimeMillis() - 3_600_000L;
        workout.endTime = workout.startTime + 1_800_000L;
        workout.summary.sportType = SportType.OutdoorRunning;
        workout.summary.durationMs = 1_800_000L;
        workout.summary.ascent = 120;
        workout.summary.descent = 80;
        McuHealthSportDetailsActivity activity = openDetail(workout, "metric");
        assertEquals("Elevation ascent 120m", ((TextView) activity.findViewById(R.id.elevation_ascent)).getText().toString());
        assertEquals("Elevation descent 80m", ((TextView) activity.findViewById(R.id.elevation_descent)).getText().toString());
    }

    @Test
    public void workoutDetailShowsTheStoredMetresPerSecondAsKilometresPerHour() {
        SportRecords.Workout workout = new SportRecords.Workout();
        workout.summary.sportType = SportType.OutdoorRunning;
        // Speeds are stored in metres per second; the top one, 3 m/s, is 10.8 km/h and shows
        // rounded as 11.
        workout.speeds.add(new SportRecords.Point(0, 2.5f));
        workout.speeds.add(new SportRecords.Point(60, 3f));
        McuHealthSportDetailsActivity activity = openDetail(workout, "metric");
        assertEquals("Top speed: 11 km/h", ((TextView) activity.findViewById(R.id.speed_max)).getText().toString());
    }

    @Test
    public void imperialWorkoutDetailShowsPaceAndStrideInMilesAndInches() {
        SportRecords.Workout workout = new SportRecords.Workout();
        workout.summary.sportType = SportType.OutdoorRunning;
        // A pace of 360 s per km is 579.4 s per mile, shown as 9'39"; a stride of 100 cm is 39.37
        // in, shown as 39.
        workout.paces.add(new SportRecords.Point(0, 360));
        workout.strides.add(new SportRecords.Point(0, 100));
        McuHealthSportDetailsActivity activity = openDetail(workout, "imperial");
        assertEquals("Average pace: 9'39\" /mi", ((TextView) activity.findViewById(R.id.pace_average)).getText().toString());
        assertEquals("Average stride: 39 in", ((TextView) activity.findViewById(R.id.stride_value)).getText().toString());
    }

    @Test
    public void olderWorkoutPageShowsSummaryMetricsAndTrackAndSnapshotsItself() {
        long id = storeRun();
        SportDetailFragment fragment = new SportDetailFragment();
        Bundle args = new Bundle();
        args.putString("sportId", String.valueOf(id));
        args.putSerializable("type", SportType.OutdoorRunning);
        fragment.setArguments(args);
        // A plain FragmentActivity hosts the fragment; commitNow attaches it at once so its views
        // exist before the looper is idled.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The summary joins distance, duration as h:mm:ss and calories; the grid holds two
        // metrics, pace first at 6'00" from the 360 s paces, and the map gets all 30 track points.
        assertEquals("5.00 km · 0:30:00 · 320 kcal", fragment.summaryView.getText().toString());
        assertEquals("Outdoor run", fragment.titleView.getText().toString());
        assertEquals(View.VISIBLE, fragment.headerView.getVisibility());
        assertEquals(2, fragment.gridView.getAdapter().getCount());
        assertEquals("6'00\"", ((MetricItem) fragment.gridView.getAdapter().getItem(0)).value);
        assertEquals(View.VISIBLE, fragment.gpsContainer.getVisibility());
        assertEquals(30, fragment.mapHolder.getTrack().size());

        View root = fragment.getView();
        // The root is laid out at 1080 by 1920 so the snapshot has a width and the scroll content
        // a height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap[] shot = new Bitmap[1];
        // The bitmap is read right after the call, so the callback must run before loadSnapshot
        // returns; its height is that of the scroll view's content rather than of the screen.
        fragment.loadSnapshot(bitmap -> shot[0] = bitmap);
        assertEquals(1080, shot[0].getWidth());
        assertEquals(fragment.scrollView.getChildAt(0).getHeight(), shot[0].getHeight());
    }
}
