package com.torsazo.health.companion.noise;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The noise of a day, week or month: one sample per column (half hours of a day, days of a week
 * or month) with its level range in dB, and the summary of the period.
 */
public class DailyNoiseData {
    /** Start of the period. */
    public long timeMillis;
    public final Summary summary = new Summary();
    public final List<NoiseSample> samples = new ArrayList<>();

    public static class Summary {
        public float minValue;
        public float maxValue;
        public float average;
        /** Time of the first measurement of the period. */
        public long startTime;
    }

    public static class NoiseSample {
        /** The column of the chart. */
        public int index;
        public long startTime;
        public long endTime;
        public float minValue;
        public float maxValue;
        /** The bar the chart draws, set by its layout. */
        public Path path;
    }
}
