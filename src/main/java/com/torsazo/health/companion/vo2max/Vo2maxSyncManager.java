/*
 * Builds one Vo2maxData per query from the store's samples between the period start and the next
 * period start, or returns null when there are none. Each sample is an offset from the period
 * start and a value. It is joined to the first loaded workout whose span covers its time. A day
 * gets one point per reading. A week or month folds readings into one point per calendar day,
 * merging only with the previous point, so readings in time order give one point per day. The
 * summary then gets min, max, the average score and the previous period's score.
 */
package com.torsazo.health.companion.vo2max;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.Calendar;
import java.util.List;

import app.core.HealthDataStore;
import app.core.SportRecords;
import datasource.DataSource;

/**
 * Loads the VO2max readings of a day, week or month: the health store's samples of kind "vo2max"
 * (value in ml/kg/min), each joined to the stored workout it was taken in.
 */
public class Vo2maxSyncManager extends DataSource<Vo2maxData> {
    public static final String KIND = "vo2max";
    private static final Vo2maxSyncManager INSTANCE = new Vo2maxSyncManager();

    public static Vo2maxSyncManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected Vo2maxData query(int dateType, long dateMillis) {
        long end = shift(dateType, dateMillis, 1);
        List<float[]> readings = HealthDataStore.getInstance().querySamples(KIND, dateMillis, end);
        if (readings.isEmpty()) {
            // Returning here also keeps average from dividing by an empty list.
            return null;
        }
        // Workouts are loaded from 24 hours before the period, so one that began earlier but still
        // runs at a reading's time can match.
        List<HealthDataStore.Record> workouts = SportRecords.query(dateMillis - 24 * 3600000L, end);
        Vo2maxData data = new Vo2maxData();
        data.date = dateMillis;
        Calendar day = Calendar.getInstance();
        for (float[] reading : readings) {
            // reading[0] is the offset in milliseconds from the period start, and reading[1] is
            // the value.
            long time = dateMillis + (long) reading[0];
            HealthDataStore.Record workout = workoutAt(workouts, time);
            SportType type = workout == null ? null : SportRecords.parse(workout).summary.sportType;
            Vo2maxData.DataPoint point;
            if (dateType == 2 || dateType == 3) {
                day.setTimeInMillis(dateMillis);
                int index = 0;
                long dayStart = dateMillis;
                day.add(Calendar.DAY_OF_YEAR, 1);
                // Walks forward one calendar day at a time until the day holding the reading is
                // reached. For a reading 2.5 days in, the loop runs twice, giving index 2,
                // dayStart at day 2, and an end at day 3.
                while (time >= day.getTimeInMillis()) {
                    dayStart = day.getTimeInMillis();
                    day.add(Calendar.DAY_OF_YEAR, 1);
                    index++;
                }
                point = data.points.isEmpty() ? null : data.points.get(data.points.size() - 1);
                if (point == null || point.dayIndex != index) {
                    point = new Vo2maxData.DataPoint();
                    point.dayIndex = index;
                    point.startTime = dayStart;
                    point.endTime = day.getTimeInMillis();
                    data.points.add(point);
                }
                if (type != null) {
                    point.sportTypes.add(type);
                }
            } else {
                point = new Vo2maxData.DataPoint();
                point.sportType = type;
                point.startTime = time;
                point.endTime = time;
                point.startMillis = workout == null ? time : workout.startTime;
                point.endMillis = workout == null ? time : workout.endTime;
                point.duration = point.endMillis - point.startMillis;
                point.elapsed = time - point.startMillis;
                data.points.add(point);
            }
            // Written for every reading, so a week or month point ends up with the day's last
            // value.
            point.value = reading[1];
        }
        // min is seeded with Float.MAX_VALUE so the first point replaces it, and max starts from
        // the field's default of 0.
        data.summary.minValue = Float.MAX_VALUE;
        for (Vo2maxData.DataPoint point : data.points) {
            data.summary.minValue = Math.min(data.summary.minValue, point.value);
            data.summary.maxValue = Math.max(data.summary.maxValue, point.value);
        }
        data.stats.maxValue = (int) Math.ceil(data.summary.maxValue);
        // Averages every raw reading rather than the daily points, so readings 40, 40 and 46 give
        // 42.
        data.summary.score = average(readings);
        List<float[]> before = HealthDataStore.getInstance()
                .querySamples(KIND, shift(dateType, dateMillis, -1), dateMillis);
        // With no readings in the previous period, both scores are equal, so they show no change.
        data.summary.previousScore = before.isEmpty() ? data.summary.score : average(before);
        return data;
    }

    private static int average(List<float[]> readings) {
        float total = 0;
        for (float[] reading : readings) {
            total += reading[1];
        }
        return Math.round(total / readings.size());
    }

    private static HealthDataStore.Record workoutAt(List<HealthDataStore.Record> workouts, long time) {
        for (HealthDataStore.Record workout : workouts) {
            // Both ends are inclusive, and the first covering workout in list order wins.
            if (workout.startTime <= time && time <= workout.endTime) {
                return workout;
            }
        }
        return null;
    }

    /** The start of the period count periods after the one at start. */
    private static long shift(int dateType, long start, int count) {
        // Uses the default time zone's calendar. A week moves 7 calendar days per count, a month
        // moves whole months, and anything else moves days, so shift(3, start, -1) is the previous
        // month's start.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        if (dateType == 2) {
            c.add(Calendar.DAY_OF_YEAR, 7 * count);
        } else if (dateType == 3) {
            c.add(Calendar.MONTH, count);
        } else {
            c.add(Calendar.DAY_OF_YEAR, count);
        }
        return c.getTimeInMillis();
    }
}
