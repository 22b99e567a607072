package com.torsazo.health.companion.vo2max;

import android.graphics.PointF;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.ArrayList;
import java.util.List;

/**
 * The VO2max readings (ml/kg/min) of a day, week or month. A day has one point per reading with
 * the workout it was taken in; a week or month one point per day with readings (the day's last
 * reading and the types of its workouts).
 */
public class Vo2maxData {
    /** Start of the period. */
    public long date;
    public final List<DataPoint> points = new ArrayList<>();
    public final Summary summary = new Summary();
    public final Stats stats = new Stats();

    public static class Summary {
        public float minValue;
        public float maxValue;
        /** The period's rounded average, and that of the period before (the same when it has none). */
        public int score;
        public int previousScore;
    }

    public static class Stats {
        /** The highest value, rounded up. */
        public int maxValue;
    }

    public static class DataPoint {
        public float value;
        /** Day: the workout's type, start, end and duration, and the reading's time after its start. */
        public SportType sportType;
        public long startMillis;
        public long endMillis;
        public long duration;
        public long elapsed;
        /** Week and month: the day in the period, its time range and the types of its workouts. */
        public int dayIndex;
        public long startTime;
        public long endTime;
        public List<SportType> sportTypes = new ArrayList<>();
        /** Set by the chart: the run of consecutive days the point is in, and its position. */
        public int segment;
        public PointF position;
    }
}
