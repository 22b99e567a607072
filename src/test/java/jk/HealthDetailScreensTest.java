/*
 * Drives the noise and VO2 max detail screens under Robolectric, using samples saved to
 * HealthDataStore for today. Each check reads values off the page that the view pager currently
 * shows. The noise tests cover the day page, an earlier empty day, a jump through the calendar
 * screen's result, the week tab, and picking a bar by touch. The VO2 max test covers the day page
 * with its workout list and the month tab. Every page read goes through currentPage, which first
 * runs the queued main-thread work.
 */
package jk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.R;
import com.torsazo.health.companion.base.HealthDetailCalendarActivity;
import com.torsazo.health.companion.noise.NoiseDetailActivity;
import com.torsazo.health.companion.noise.NoiseDetailView;
import com.torsazo.health.companion.ui.DetailView;
import com.torsazo.health.companion.vo2max.Vo2maxDetailActivity;
import com.torsazo.health.companion.vo2max.Vo2maxSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.HealthDataStore;
import app.core.NoiseModel;
import app.core.SportRecords;
import app.core.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class HealthDetailScreensTest {
    private static final long HOUR = 3_600_000L;

    /**
     * Idling the main looper lets posted work, such as page building and pager moves, finish
     * before the holder at the current position is read. Each pageHolders entry is cast to
     * BasePageHolder to reach its view.
     */
    private static View currentPage(HealthDetailBaseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((BasePageHolder<?>) activity.pageHolders.get(activity.getCurrentPosition())).getView();
    }

    /**
     * The cast fails if the view with that id on the page is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void noiseDetailShowsTheRangeOfTodayTheWeekAndAnEmptyDay() {
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        // Across both samples the smallest value is 42.4 and the largest is 78.2, which the page
        // shows as "42 - 78".
        HealthDataStore.getInstance().saveSample(NoiseModel.KIND, today + HOUR, 42.4f, 60);
        HealthDataStore.getInstance().saveSample(NoiseModel.KIND, today + 2 * HOUR, 50, 78.2f);
        NoiseDetailActivity activity = Robolectric.buildActivity(NoiseDetailActivity.class).setup().get();

        View page = currentPage(activity);
        assertEquals("42 - 78", text(page, R.id.activity_value));
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_value).getVisibility());

        // One item back is the previous day, which has no samples, so time_value is hidden there.
        activity.viewPager.setCurrentItem(activity.getCurrentPosition() - 1, false);
        assertEquals(View.GONE, currentPage(activity).findViewById(R.id.time_value).getVisibility());

        activity.findViewById(R.id.calendar).performClick();
        // The calendar opens for a result. Returning the date_mills of the third-last day item
        // must move the pager to that index.
        Intent calendar = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HealthDetailCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK,
                new Intent().putExtra("date_mills", activity.dayItems.get(activity.dayItems.size() - 3)));
        assertEquals(activity.dayItems.size() - 3, activity.getCurrentPosition());

        // Today falls in the current week, so the week page shows the same range, but without the
        // time_value line.
        activity.findViewById(R.id.week_tab).performClick();
        page = currentPage(activity);
        assertEquals("42 - 78", text(page, R.id.activity_value));
        assertEquals(View.GONE, page.findViewById(R.id.time_value).getVisibility());
    }

    @Test
    public void pickingABarHoldsTouchesAroundTheChartUntilATouchOutside() {
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        HealthDataStore.getInstance().saveSample(NoiseModel.KIND, today, 40, 70);
        NoiseDetailActivity activity = Robolectric.buildActivity(NoiseDetailActivity.class).setup().get();
        View page = currentPage(activity);
        NoiseDetailView chart = page.findViewById(R.id.detail_view);
        // Gives the chart a known size of 1000 by 600 so the touch sweep below has a width to
        // cover.
        chart.layout(0, 0, 1000, 600);

        long now = SystemClock.uptimeMillis();
        // The test does not compute bar positions. It sends ACTION_DOWN events at y 300, moving
        // right 4 pixels at a time, until the chart reports a picked segment or x reaches the
        // width.
        for (int x = 0; x < chart.getWidth() && chart.getPickedSegment() == null; x += 4) {
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        }
        DetailView.Segment picked = chart.getPickedSegment();
        assertNotNull(picked);
        // The only sample, saved at the start of today, has 70 as its larger value, so the picked
        // bar's maxValue is 70.
        assertEquals(70f, picked.maxValue, 0f);

        // A down event handed to the enclosing container, not to the chart, must clear the pick.
        page.findViewById(R.id.detail_container).onTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(chart.getPickedSegment());
    }

    @Test
    public void vo2maxDetailListsTodaysReadingWithItsWorkoutAndTheWeekChart() {
        long today = TimeUtil.startOfDay(System.currentTimeMillis());
        SportRecords.Workout run = new SportRecords.Workout();
        // The run lasts one hour, from 1 to 2 hours after the start of today.
        run.startTime = today + HOUR;
        run.endTime = today + 2 * HOUR;
        run.summary.sportType = SportType.OutdoorRunning;
        SportRecords.save(run);
        // The reading of 45.6 is stamped at the run's end time.
        HealthDataStore.getInstance().saveSample(Vo2maxSyncManager.KIND, today + 2 * HOUR, 45.6f, 0);
        Vo2maxDetailActivity activity = Robolectric.buildActivity(Vo2maxDetailActivity.class).setup().get();

        View page = currentPage(activity);
        // 45.6 is shown as "46", so the value is rounded rather than truncated.
        assertEquals("46", text(page, res.IdRes.l9));
        assertEquals(View.GONE, page.findViewById(res.IdRes.G0).getVisibility());
        RecyclerView records = page.findViewById(res.IdRes.y5);
        // A RecyclerView creates its item views only once it is measured and laid out, so
        // getChildAt(0) needs these two calls.
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("Outdoor run", text(records.getChildAt(0), res.IdRes.w5));
        // End minus start is one hour, which is shown as "01:00:00".
        assertEquals("01:00:00", text(records.getChildAt(0), res.IdRes.q5));

        // On the month tab, the saved run's name must appear in the page text checked below.
        activity.findViewById(R.id.month_tab).performClick();
        page = currentPage(activity);
        assertEquals(View.VISIBLE, page.findViewById(res.IdRes.d9).getVisibility());
        assertTrue(text(page, res.IdRes.g9).contains("Outdoor run"));
        assertFalse(page.findViewById(res.IdRes.b2).isShown());
    }
}
