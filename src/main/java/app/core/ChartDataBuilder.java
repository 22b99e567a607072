/*
 * Turns DailyStats into chart points and drives loading for the day, week and month views of its
 * SleepDataSource base. buildChartData buckets one day's step and exercise samples into half-hour
 * slots and collects the hours whose active value reaches 100. fillRange emits one point per day
 * index for week and month charts. The select methods turn an index into a millisecond range using
 * the inherited timestamps, weeks and months lists, then pass it to refreshRange or reloadRange.
 */
package app.core;

import android.util.SparseArray;

import com.torsazo.health.companion.provider.Recorder;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChartDataBuilder extends SleepDataSource{
    /**
     * Holder for the three chart series; the no-argument constructor uses Collections.emptyList,
     * which throws on add.
     */
    public static class ChartData {
        public final List<Recorder.Item> steps;
        public final List<Recorder.Item> exercises;
        public final List<Integer> activeHours;

        public ChartData() {
            this.steps = Collections.emptyList();
            this.exercises = Collections.emptyList();
            this.activeHours = Collections.emptyList();
        }

        public ChartData(List<Recorder.Item> steps, List<Recorder.Item> exercises,
                         List<Integer> activeHours) {
            this.steps = steps;
            this.exercises = exercises;
            this.activeHours = activeHours;
        }
    }

    /**
     * Appends one item per sample whose rounded value is positive, with time set to the half-hour
     * slot since the day start. A key 5400 seconds after getStartTime is 90 minutes, so its time
     * is 3. Values under 0.5 round to 0 and are dropped, and items keeps whatever it already held.
     */
    public static void fillChartItems(DailyStats dailyStats, DataType dataType, List<Recorder.Item> items) {
        SparseArray<Float> samples = dailyStats.getSamples(dataType);
        for (int i = 0; i < samples.size(); ++i) {
            final int second = samples.keyAt(i);
            final long minutes = TimeUnit.SECONDS.toMinutes(second - dailyStats.getStartTime());
            final long x = minutes / 30L;
            final int value = Math.round(samples.valueAt(i));
            if (value > 0) {
                final Recorder.Item item = new Recorder.Item();
                item.time = (int) x;
                item.value = value;
                items.add(item);
            }
        }
    }

    public ChartData buildChartData(DailyStats dailyStats) {
        List<Recorder.Item> steps = new ArrayList();
        List<Recorder.Item> exercises = new ArrayList();
        List<Integer> activeHours = new ArrayList<Integer>();

        // A null dailyStats yields three empty, modifiable lists rather than null.
        if (dailyStats != null) {
            // step
            fillChartItems(dailyStats, DataType.Step, steps);

            // exercise
            fillChartItems(dailyStats, DataType.Exercise, exercises);

            // active
            SparseArray<Float> activeSamples = dailyStats.getSamples(DataType.Active);
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < activeSamples.size(); ++i) {
                final int second = activeSamples.keyAt(i);
                calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(second));
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final float value = activeSamples.valueAt(i);
                // An hour counts as active at a value of at least 100, the same threshold
                // computeTotals uses for DataType.Active.
                if (value >= 100) {
                    activeHours.add(hour);
                }
            }
        }

        return new ChartData(steps, exercises, activeHours);
    }

    /**
     * Adds one item per day index from start to end inclusive, with time counted from 0 at start:
     * start 10 and end 16 give seven items timed 0 to 6. A day without stats gets 0, and nothing
     * at all is added when the map is null or empty. Note that end comes before start in the
     * parameters.
     */
    public final void fillRange(SparseArray<DailyStats> dailyStatsMap, List<Recorder.Item> steps,
                           List<Recorder.Item> exercises, List<Recorder.Item> activeHours, int end, int start) {
        if (dailyStatsMap != null && dailyStatsMap.size() != 0) {
            for (int day = start; day <= end; ++day) {
                Recorder.Item step = new Recorder.Item();
                Recorder.Item exercise = new Recorder.Item();
                Recorder.Item active = new Recorder.Item();

                active.time = (exercise.time = (step.time = day - start));
                DailyStats stats = getSampleAt(dailyStatsMap, day);
                if (stats == null) {
                    active.value = (exercise.value = (step.value = 0));
                } else {
                    step.value = stats.getTotal(DataType.Step);
                    exercise.value = stats.getTotal(DataType.Exercise);
                    active.value = stats.getTotal(DataType.Active);
                }

                // Exercise values go through FrequencyUtil.convert even when they are the 0 used
                // for a missing day.
                exercise.value = FrequencyUtil.convert(exercise.value);

                steps.add(step);
                exercises.add(exercise);
                activeHours.add(active);
            }
        }
    }

    /**
     * Unlike getTimestampAt, position is not range-checked here, so it must be a valid index into
     * timestamps.
     */
    public DailyStats getSampleAt(SparseArray<DailyStats> dailyStatsMap, int position) {
        if (dailyStatsMap != null && dailyStatsMap.size() != 0) {
            // Stats are keyed by the timestamp at the given position, in seconds.
            final long timestamp = timestamps.get(position);
            int second = (int) TimeUnit.MILLISECONDS.toSeconds(timestamp);
            return dailyStatsMap.get(second);
        } else {
            return null;
        }
    }

    public long getTimestampAt(int position) {
        return timestamps != null && timestamps.size() > position ? timestamps.get(position) : -1L;
    }

    /**
     * Returns the millisecond timestamp of the week's last day index. It returns -1 when the week
     * or its end timestamp is unavailable, and getMonthEnd does the same for months.
     */
    public long getWeekEnd(int index) {
        if (weeks != null && weeks.size() > index) {
            TimeRange week = weeks.get(index);
            if (week != null) {
                return getTimestampAt(week.end);
            }
        }
        return -1L;
    }

    public long getMonthEnd(int index) {
        if (months != null && months.size() > index) {
            TimeRange month = months.get(index);
            if (month != null) {
                return getTimestampAt(month.end);
            }
        }
        return -1L;
    }

    public void fillWeek(SparseArray<DailyStats> dailyStatsMap, List<Recorder.Item> steps,
                         List<Recorder.Item> exercises, List<Recorder.Item> activeHours, int weekIndex) {
        TimeRange timeRange = weeks.get(weekIndex);
        fillRange(dailyStatsMap, steps, exercises, activeHours, timeRange.end, timeRange.start);
    }

    public void fillMonth(SparseArray<DailyStats> dailyStatsMap, List<Recorder.Item> steps,
                          List<Recorder.Item> exercises, List<Recorder.Item> activeHours, int monthIndex) {
        TimeRange timeRange = months.get(monthIndex);
        fillRange(dailyStatsMap, steps, exercises, activeHours, timeRange.end, timeRange.start);
    }

    /**
     * isSync chooses refreshRange over reloadRange. A start of 1,000,000 ms gives an end of
     * 1,000,000 + 86,400,000 = 87,400,000 ms.
     */
    public void selectDay(int position, boolean isSync) {
        long startTime = timestamps.get(position).longValue();
        long endTime = startTime + TimeUnit.DAYS.toMillis(1);
        if (isSync) {
            refreshRange(startTime, endTime);
            return;
        }
        reloadRange(startTime, endTime);
    }

    public void selectWeek(int index, boolean isSync) {
        TimeRange week = weeks.get(index);
        long startTime = timestamps.get(week.start).longValue();
        // One day is added to the last day's timestamp, so the range runs through the whole of
        // that day instead of stopping at its start.
        long endTime = timestamps.get(week.end).longValue() + TimeUnit.DAYS.toMillis(1);
        if (isSync) {
            refreshRange(startTime, endTime);
            return;
        }
        reloadRange(startTime, endTime);
    }

    public void selectMonth(int index, boolean isSync) {
        TimeRange month = months.get(index);
        long startTime = timestamps.get(month.start).longValue();
        long endTime = timestamps.get(month.end).longValue() + TimeUnit.DAYS.toMillis(1);
        if (isSync) {
            refreshRange(startTime, endTime);
            return;
        }
        reloadRange(startTime, endTime);
    }

    @Override
    public int getTotal(com.torsazo.health.common.data.pojo.DataType dataType, long start, long end) {
        // A stored summary takes precedence and is truncated to int. Without one, the three goal
        // types fall back to fixed defaults and every other type returns -1.
        DataSummary summary = DataManager.getInstance().getSummaryStore().querySummary(null, dataType, start, end);
        if (summary != null) {
            return (int) summary.getValue();
        }
        if (com.torsazo.health.common.data.pojo.DataType.GoalTodayStep == dataType) {
            return 10000;
        }
        if (com.torsazo.health.common.data.pojo.DataType.GoalTodayExercise == dataType) {
            return 30;
        }
        return com.torsazo.health.common.data.pojo.DataType.GoalTodayActive == dataType ? 10 : -1;
    }

    @Override
    public void syncRange(long start, long end) {
        DataManager.getInstance().sync(start, end, null);
    }

    @Override
    public void loadRange(long start, long end) {
        queryRange(start, end);
    }
}
