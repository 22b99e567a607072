/*
 * Opens the noise, high-intensity training and sleep detail screens on samples or records saved to
 * HealthDataStore just beforehand, then reads the text the current page shows. Each screen pages
 * through periods, and the tests rely on the newest period being the last page and being selected
 * on open, with earlier pages reached by stepping back or switching tabs. After each setup or step
 * the main looper is idled so page loading queued on it completes before views are read. Sleep
 * reports are checked by calling the pager adapter's reportHtml with a page position.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import androidx.viewpager2.widget.ViewPager2;

import com.torsazo.health.common.data.pojo.MotionType;
import com.torsazo.health.companion.noise.HealthNoiseActivity;
import com.torsazo.health.companion.sleep.SleepDetailActivityV2;
import com.torsazo.health.companion.sleep.SleepDetailPagerAdapter;
import com.torsazo.health.companion.ui.DatePicker;
import com.torsazo.health.companion.ui.HealthTimeProgressView;
import com.google.gson.Gson;
import com.torsazo.sleep.data.pojo.SleepRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;

import com.torsazo.health.companion.training.HealthHighTrainingActivity;

import app.core.HealthDataStore;
import app.core.HighTrainingModel;
import app.core.HighTrainingPage;
import app.core.NoiseModel;
import app.core.R;
import app.core.SleepSegment;
import app.core.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class HealthDaysTest {

    @Test
    public void noisePagesShowTheLoudestLevelOfEachDay() {
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        // One noise sample an hour after midnight today; its second value, 78, is the one the
        // summary reports as loudest.
        HealthDataStore.getInstance().saveSample(NoiseModel.KIND, today + 3_600_000L, 42, 78);
        HealthNoiseActivity activity = Robolectric.buildActivity(HealthNoiseActivity.class).setup().get();
        // Calls the page-selected callback with the page that is already current, as a swipe onto
        // it would, before requesting data.
        activity.onPageSelected(activity.pager.getCurrentItem());
        activity.requestData(); // pull to refresh
        shadowOf(Looper.getMainLooper()).idle();
        TextView summary = activity.currentPage.getView().findViewById(R.id.noise_summary);
        assertEquals("Loudest: 78 dB", summary.getText().toString());

        DatePicker picker = activity.findViewById(R.id.date_picker);
        // One step back moves the pager from the last page, today, to the one before it,
        // yesterday, which has no sample.
        picker.changeValueByOne(false);
        assertEquals(activity.dateLabels.size() - 2, activity.pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        summary = activity.currentPage.getView().findViewById(R.id.noise_summary);
        assertEquals("No noise measured", summary.getText().toString());
    }

    @Test
    public void highTrainingShowsThisWeeksMinutes() {
        // Twenty minutes logged one minute ago count toward the current week, against the weekly
        // goal the summary shows as 75.
        HealthDataStore.getInstance().saveSample(HighTrainingModel.KIND, System.currentTimeMillis() - 60_000, 20, 0);
        HealthHighTrainingActivity activity = Robolectric.buildActivity(HealthHighTrainingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = activity.currentPage.getView().findViewById(R.id.training_total);
        assertEquals("20 of 75 minutes this week", total.getText().toString());
        // With only this sample, the separate latest-entry view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.latest).getVisibility());
    }

    @Test
    public void highTrainingWeekChartDrawsWithItsGoal() {
        HealthDataStore.getInstance().saveSample(HighTrainingModel.KIND, System.currentTimeMillis() - 60_000, 20, 0);
        HealthHighTrainingActivity activity = Robolectric.buildActivity(HealthHighTrainingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HealthTimeProgressView chart = activity.currentPage.getView().findViewById(R.id.training_chart);
        // Drawing into a 400 by 200 bitmap runs the chart's drawing code, after which its goal
        // value is the weekly goal divided over seven days.
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(HighTrainingPage.WEEK_GOAL_MINUTES / 7, chart.goalValue);
    }

    @Test
    public void sleepReportPagesThroughDaysWeeksAndMonths() {
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        SleepRecord night = new SleepRecord();
        // The night runs from 22:00 yesterday to 06:00 today, eight hours of deep sleep stored as
        // the record's Gson JSON.
        night.startTime = today - 2 * 3_600_000L;
        night.endTime = today + 6 * 3_600_000L;
        night.segments.add(new SleepSegment(MotionType.DeepSleep, night.startTime, night.endTime, 0));
        HealthDataStore.getInstance().saveRecord(HealthDataStore.KIND_SLEEP, night.startTime, night.endTime,
                new Gson().toJson(night));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDetailActivityV2.class);
        SleepDetailActivityV2 activity = Robolectric.buildActivity(SleepDetailActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        SleepDetailPagerAdapter adapter = (SleepDetailPagerAdapter) pager.getAdapter();
        int last = adapter.getItemCount() - 1;
        // The pager opens on its last page, today, whose report holds the eight-hour total as
        // "8:00"; the page before it reports nothing, so a night is filed under the day it ends.
        assertEquals(last, pager.getCurrentItem());
        assertTrue(adapter.reportHtml(last).contains("8:00"));
        assertTrue(adapter.reportHtml(last - 1).contains("No sleep recorded"));

        // The week tab switches the pager to week pages, fewer than the day pages, and again
        // selects the last, whose report also shows the 8:00 night.
        activity.findViewById(R.id.week_tab).performClick();
        assertEquals(adapter.getItemCount() - 1, pager.getCurrentItem());
        assertTrue(adapter.getItemCount() < last);
        assertTrue(adapter.reportHtml(adapter.getItemCount() - 1).contains("8:00"));
    }

    @Test
    public void sleepReportOpenedWithAnUnknownDateTypeShowsDays() {
        // A date type of 0 is not one the screen knows, and it falls back to the day view: pages
        // exist and the day picker is visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepDetailActivityV2.class)
                .putExtra("key_date_type", 0);
        SleepDetailActivityV2 activity = Robolectric.buildActivity(SleepDetailActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.day_picker).getVisibility());
    }

    @Test
    public void weekSleepReportShowsTheEarliestBedtimeAndLatestWakeUp() {
        Calendar lastMonday = Calendar.getInstance();
        // Start of today, then the Monday of this week with weeks beginning on Monday, then seven
        // days back to the Monday of last week.
        lastMonday.setTimeInMillis(TimeUtil.startOfDay(System.currentTimeMillis()));
        lastMonday.setFirstDayOfWeek(Calendar.MONDAY);
        lastMonday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        lastMonday.add(Calendar.DAY_OF_YEAR, -7);
        // From that Monday's midnight, 47 hours is Tuesday 23:00, 70 hours is Wednesday 22:00, and
        // ten more hours is Thursday 08:00.
        long tuesday23 = lastMonday.getTimeInMillis() + 47 * 3_600_000L;
        long wednesday22 = lastMonday.getTimeInMillis() + 70 * 3_600_000L;
        long thursday8 = wednesday22 + 10 * 3_600_000L;
        // Two nights last week, Tuesday 23:00 to Wednesday 07:00 and Wednesday 22:00 to Thursday
        // 08:00, each with an empty JSON object as payload.
        HealthDataStore.getInstance().saveRecord(HealthDataStore.KIND_SLEEP, tuesday23, tuesday23 + 8 * 3_600_000L, "{}");
        HealthDataStore.getInstance().saveRecord(HealthDataStore.KIND_SLEEP, wednesday22, thursday8, "{}");

        SleepDetailActivityV2 activity = Robolectric.buildActivity(SleepDetailActivityV2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.week_tab).performClick();
        SleepDetailPagerAdapter adapter = (SleepDetailPagerAdapter) ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter();
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        // The second-to-last week page is last week; its range pairs the earlier clock time of the
        // two bedtimes, 22:00, with the later of the two wake-ups, 08:00, both from the second
        // night, in the default short time format.
        assertTrue(adapter.reportHtml(adapter.getItemCount() - 2).contains(
                time.format(new Date(wednesday22)) + " - " + time.format(new Date(thursday8))));
    }
}
