/*
 * Tests for the health data path. Summaries saved to the shared HealthDataStore singleton are read
 * back through HealthDataManager, daily stats and the ChartDataBuilder series. HealthDataTracker
 * batches incoming deltas on the main looper before writing them. PointSyncer stores synced point
 * records, and NetworkSyncChannel returns what its transport echoes. Every time is an offset from
 * today's start of day, so all the data falls into one day's bucket.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.torsazo.health.common.data.pojo.DataType;
import com.torsazo.health.companion.provider.Recorder;
import com.torsazo.wear.providers.HealthFlagsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {
    /**
     * Midnight of the current day in milliseconds; offsets such as 60_000 are one minute past it.
     */
    private final long today = TimeUtil.startOfDay(System.currentTimeMillis());

    @Test
    public void todaysTotalsReachTheListeners() {
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaStep, today + 60_000, today + 120_000, 800));
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaExercise, today + 60_000, today + 660_000, 600));
        boolean[] loaded = new boolean[1];
        // The flag is set only when the listener is called with false, so the assertion below
        // checks that requestData reported a finished, inactive load before it returned.
        DataListener<Object> listener = active -> loaded[0] = !active;
        HealthDataManager manager = HealthDataManager.getInstance();
        manager.addListener(listener);
        manager.requestData();
        assertTrue(loaded[0]);
        assertEquals(800, manager.getStep());
        // The exercise summary spans 60_000 to 660_000 ms, which is ten minutes, and its value of
        // 600 is expected back as 10 exercise minutes.
        assertEquals(10, manager.getExerciseMinutes());
        manager.removeListener(listener);
    }

    @Test
    public void anHourOfSteadyStepsIsAnActiveHour() {
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaStep, today + 3_600_000, today + 7_200_000, 120));
        // Daily stats are keyed by the day's start in seconds, hence today / 1000 cast to int.
        DailyStats stats = HealthDataStore.getInstance().queryDailyStats(today, today + 86_400_000L).get((int) (today / 1000));
        // 120 steps spread over the whole hour from 1:00 to 2:00 count as exactly one active hour.
        assertEquals(1, stats.getTotal(DataType.Active));
    }

    @Test
    public void trackerBatchesPointsAndKeepsWritesSixSecondsApart() {
        HealthDataTracker tracker = new HealthDataTracker(HealthDataStore.getInstance(), "test");
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 10_000);
        tracker.onHealthData(null, new StepDelta(today + 1_000, today + 2_000, 30));
        tracker.onHealthData(null, new StepDelta(today + 2_000, today + 3_000, 0));
        tracker.onHealthData(null, new DistanceDelta(0, today, 5));
        // Only the 30-step delta is pending after three calls; the zero-step delta and the
        // distance delta that starts at time 0 are not queued.
        assertEquals(1, tracker.pendingPoints.size());
        // 200 ms of main-looper time is enough to flush the first batch into today's Step total.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(tracker.pendingPoints.isEmpty());
        assertEquals(30, Math.round(HealthDataStore.getInstance().querySummary(null, DataType.Step, today, today + 86_400_000L).getValue()));

        tracker.onHealthData(null, new CalorieDelta(today + 3_000, today + 4_000, 12));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The second write comes within six seconds of the first, so it is still pending after 200
        // ms and is flushed only after a further 6 s.
        assertEquals(1, tracker.pendingPoints.size());
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertTrue(tracker.pendingPoints.isEmpty());
    }

    @Test
    public void chartSeriesByHalfHourAndDay() {
        HealthDataStore.getInstance().save(DataSummary.of(DataType.DeltaStep, today + 5_400_000, today + 5_459_000, 150));
        ChartDataBuilder builder = new ChartDataBuilder();
        builder.init();
        // The last timestamp index is today.
        builder.selectDay(builder.timestamps.size() - 1, false);
        ChartDataBuilder.ChartData day = builder.buildChartData(builder.dailyStats.get((int) (today / 1000)));
        assertEquals(1, day.steps.size());
        // 5_400_000 ms is 90 minutes past midnight, so the steps land in half-hour slot 90 / 30 =
        // 3 and in active hour 1.
        assertEquals(3, day.steps.get(0).time);
        assertEquals(Arrays.asList(1), day.activeHours);

        List<Recorder.Item> steps = new ArrayList<>();
        builder.selectWeek(builder.weeks.size() - 1, true);
        // Fills the series for the most recent week; its last step item is today's total of 150.
        builder.fillWeek(builder.dailyStats, steps, new ArrayList<>(), new ArrayList<>(), builder.weeks.size() - 1);
        assertEquals(150, steps.get(steps.size() - 1).value);
        // No step goal is saved in this test, and the goal total read for today is 10000.
        assertEquals(10000, builder.getTotal(DataType.GoalTodayStep, today, today + 1));
    }

    @Test
    public void syncedPointsAreStoredAndTheChannelNeedsItsFlag() {
        PointsRecord record = new PointsRecord();
        record.wwid = "w1";
        record.type = DataType.DeltaCalorie.typeCode;
        // The second point has start and end 0 and is not counted, so only the 40 from the first
        // point reaches the calorie total.
        record.points = Arrays.asList(new DataPoint(today + 1_000, today + 2_000, 40), new DataPoint(0, 0, 99));
        PointSyncer.create(HealthDataStore.getInstance()).sync(Arrays.asList(record));
        assertEquals(40, Math.round(HealthDataStore.getInstance().querySummary("w1", DataType.Calorie, today, today + 86_400_000L).getValue()));

        NetworkSyncChannel<PointsRecord, PointsRecord> channel = NetworkSyncChannel.create(RuntimeEnvironment.getApplication(),
                (data, callback) -> callback.onResultOrError(data, null));
        List<PointsRecord> replies = new ArrayList<>();
        channel.setCallback((result, error) -> replies.addAll(result));
        channel.send(Arrays.asList(record));
        assertEquals(1, replies.size());
        // Turning off the "network_sync" feature flag makes the channel report itself as not
        // connected.
        HealthFlagsHelper.setFeatureEnabled("network_sync", false);
        assertFalse(channel.isConnected());
    }
}
