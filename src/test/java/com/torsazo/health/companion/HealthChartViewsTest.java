/*
 * Drives the health chart views and the band home's daily summary under Robolectric, feeding each
 * one known samples timed from the start of today and reading back what it shows. Custom views are
 * built directly, given data, then laid out so their measure, layout and drawing code runs before
 * fields are checked. The summary card goes through the full activity and the data manager, whose
 * results arrive across the main looper and a work handler's looper. Samples saved to
 * HealthDataStore carry over within a run, so each test keys its data to today.
 */
package com.torsazo.health.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.heartrate.ui.BodyMindChartData;
import com.torsazo.health.companion.heartrate.ui.BodyMindChartDayView;
import com.torsazo.health.companion.heartrate.ui.HealthHeartRateHistoryAdapter;
import com.torsazo.health.companion.motion.AIMotionLevelView;
import com.torsazo.health.companion.oxygen.BloodOxygenView;
import com.torsazo.heartrate.data.view.HeartRateView;
import com.torsazo.soltavo.wristband.ui.main.BandMainHealthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppComponent;
import app.core.DataSummary;
import app.core.HealthDataManager;
import app.core.HealthDataStore;
import app.core.HeartRateHistory;
import app.core.HeartRateSample;
import app.core.OxygenDayData;
import app.core.OxygenSample;
import app.core.R;
import app.core.TimeUtil;

/** The health chart views and the daily summary card, as their screens and lists hold them. */
@RunWith(RobolectricTestRunner.class)
public class HealthChartViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Midnight of the current day; every sample time is an offset from it so that it lands inside
     * today's data.
     */
    private final long today = TimeUtil.startOfDay(System.currentTimeMillis());

    /**
     * Measures the view at exactly width by height, lays it out at the origin and draws it into a
     * matching bitmap, so size-dependent fields and anything computed while drawing are set before
     * the test reads them.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void bandHomeSummaryCardShowsTodaysCaloriesAndDistance() {
        // Metric units make the stored distance read in kilometres: 2500 m becomes "2.50".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("units", "metric").commit();
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaCalorie, today + 60_000, today + 120_000, 321));
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaDistance, today + 60_000, today + 120_000, 2500));
        BandMainHealthActivity home = Robolectric.buildActivity(BandMainHealthActivity.class,
                new Intent(context, BandMainHealthActivity.class)).setup().get();
        // The request is answered across two loopers, so the loop below idles both until the
        // calorie text reads 321. It stops after at most 50 rounds, so a missing value still
        // reaches the assertions and fails there.
        HealthDataManager.getInstance().requestData();
        for (int i = 0; i < 50 && !"321".contentEquals(((TextView) home.findViewById(R.id.calorie_text)).getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(AppComponent.getInstance().getWorkHandler().getLooper()).idle();
        }
        assertEquals("321", ((TextView) home.findViewById(R.id.calorie_text)).getText().toString());
        assertEquals("2.50", ((TextView) home.findViewById(R.id.distance_text)).getText().toString());
    }

    @Test
    public void heartRateHistoryHeaderShowsTodaysLowestHighestAndLatest() {
        HeartRateHistory.DayData day = new HeartRateHistory.DayData(today, new ArrayList<>(Arrays.asList(
                new HeartRateSample(64, today + 3_600_000L), new HeartRateSample(120, today + 7_200_000L),
                new HeartRateSample(80, today + 7_500_000L))), 58);
        // Samples at 1:00, 2:00 and 2:05 fall in hours 1, 2 and 2; hour 2 keeps 120 rather than
        // the later 80.
        assertEquals(120, day.hourlyValues[2]);
        HealthHeartRateHistoryAdapter adapter = new HealthHeartRateHistoryAdapter(7, new ArrayList<>());
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setTodayData(day);
        // The list creates and binds the header only when it lays out, so the views read below
        // exist only after this call.
        layout(list, 1080, 1920);
        // The three header fields get the lowest sample (64), the highest (120) and the latest
        // (80).
        assertEquals("64", ((TextView) list.findViewById(R.id.current_heart_rate_value)).getText().toString());
        assertEquals("120", ((TextView) list.findViewById(R.id.resting_heart_rate_value)).getText().toString());
        assertEquals("80", ((TextView) list.findViewById(R.id.peak_heart_rate_value)).getText().toString());
        HeartRateView chart = list.findViewById(R.id.heart_rate_view);
        assertEquals(3, chart.records.size());
        assertEquals(25, chart.maxHeartRate);

        // With this source the header shows the 58 passed to the DayData constructor instead, and
        // the list holds a single item; the list is laid out again so the rebind takes effect.
        adapter.setSource("from_mcu");
        layout(list, 1080, 1920);
        assertEquals("58", ((TextView) list.findViewById(R.id.current_heart_rate_value)).getText().toString());
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void oxygenDayChartDrawsOneBarPerHourAndMarksHighestAndLowest() {
        BloodOxygenView view = new BloodOxygenView(context, null);
        layout(view, 800, 400);
        // Times 1:01:40 and 1:06:40 share hour 1 and 13:01 is hour 13, so two hours hold data and
        // two curve paths result.
        view.setData(new OxygenDayData(Arrays.asList(new OxygenSample(98, today + 3_700_000L),
                new OxygenSample(96, today + 4_000_000L), new OxygenSample(90, today + 13 * 3_600_000L + 60_000))), 30, today);
        assertEquals(2, view.curvePaths.size());
        // The start marker's y equals maxY and the end marker's y equals minY: the first marks the
        // highest reading, 98, the second the lowest, 90.
        assertEquals(view.maxY, view.startPoint.y, 0.01f);
        assertEquals(view.minY, view.endPoint.y, 0.01f);
        // Hour 13 lies more than a quarter of the plot width, padding excluded, to the right of
        // hour 1.
        assertTrue(view.endPoint.x > view.startPoint.x + (800 - view.leftPadding - view.rightPadding) / 4);
    }

    @Test
    public void aiMotionLevelStaysWithinItsSixSteps() {
        AIMotionLevelView view = new AIMotionLevelView(context, null);
        // Levels are clamped to 1..6: 0 becomes 1 and 9 becomes 6, while 4 survives layout
        // unchanged.
        view.setLevel(0);
        assertEquals(1, view.level);
        view.setLevel(9);
        assertEquals(6, view.level);
        view.setLevel(4);
        layout(view, 600, 80);
        assertEquals(4, view.level);
    }

    @Test
    public void bodyMindDayChartDropsItsDotsWhenGivenNoData() throws Exception {
        BodyMindChartDayView view = new BodyMindChartDayView(context, null);
        layout(view, 800, 400);
        // Reflection reads the private points list, filled by this non-empty call, to show that
        // the following empty call clears it.
        view.setData(Arrays.asList(new BodyMindChartData.ChartEntry(4, Arrays.asList(2, 3), 2.5f)), 1);
        view.setData(new ArrayList<>(), 1);
        Field points = BodyMindChartDayView.class.getDeclaredField("points");
        points.setAccessible(true);
        assertTrue(((List<?>) points.get(view)).isEmpty());
    }
}
