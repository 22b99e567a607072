package com.torsazo.health.companion.heartrate.ui;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import sk.HeartRateMarker;

/**
 * A day's heart rates in intervals of a few minutes: each interval's lowest, highest and average
 * rate, the day's summary, and the points the charts mark (the highest rate of each interval on
 * top, the lowest below; the day's highest and lowest are labelled).
 */
public class TimeIntervalHeartRates {
    public static class HeartRateInterval {
        /** Interval number of the day and its first minute. */
        public int index;
        public int minute;
        public float minValue;
        public float maxValue;
        public int averageValue;
        /** The bar the chart last drew for this interval. */
        public Path path;
    }

    public static class Summary {
        public float minValue;
        public float maxValue;
        public float averageValue;
        /** Average to show when averageValue is 0: the middle of the day's range. */
        public float fallbackAverageValue;
        public int minIndex;
        public int maxIndex;

        public float getMin() {
            return minValue;
        }

        public float getMax() {
            return maxValue;
        }
    }

    public long timestamp;
    public Summary summary;
    public List<HeartRateInterval> intervals = new ArrayList<>();
    public List<HeartRateMarker> topMarkers = new ArrayList<>();
    public List<HeartRateMarker> bottomMarkers = new ArrayList<>();
    public List<HeartRateMarker> topLabelMarkers = new ArrayList<>();
    public List<HeartRateMarker> bottomLabelMarkers = new ArrayList<>();

    /**
     * Builds the intervals of the day starting at dayStart from samples of {ms after dayStart,
     * bpm}; no summary without samples.
     */
    public static TimeIntervalHeartRates of(long dayStart, List<float[]> samples, int intervalMinutes) {
        TimeIntervalHeartRates rates = new TimeIntervalHeartRates();
        rates.timestamp = dayStart;
        HeartRateInterval current = null;
        int count = 0;
        float sum = 0;
        for (float[] sample : samples) {
            int minute = (int) (sample[0] / 60000);
            int index = minute / intervalMinutes;
            if (current == null || current.index != index) {
                if (current != null) {
                    current.averageValue = Math.round(sum / count);
                }
                current = new HeartRateInterval();
                current.index = index;
                current.minute = index * intervalMinutes;
                current.minValue = sample[1];
                current.maxValue = sample[1];
                rates.intervals.add(current);
                count = 0;
                sum = 0;
            }
            current.minValue = Math.min(current.minValue, sample[1]);
            current.maxValue = Math.max(current.maxValue, sample[1]);
            sum += sample[1];
            count++;
        }
        if (current == null) {
            return rates;
        }
        current.averageValue = Math.round(sum / count);
        Summary summary = new Summary();
        float total = 0;
        summary.minValue = Float.MAX_VALUE;
        for (HeartRateInterval interval : rates.intervals) {
            if (interval.maxValue > summary.maxValue) {
                summary.maxValue = interval.maxValue;
                summary.maxIndex = interval.index;
            }
            if (interval.minValue < summary.minValue) {
                summary.minValue = interval.minValue;
                summary.minIndex = interval.index;
            }
            total += interval.averageValue;
            rates.topMarkers.add(new HeartRateMarker(interval.index, interval.maxValue));
            rates.bottomMarkers.add(new HeartRateMarker(interval.index, interval.minValue));
        }
        summary.averageValue = Math.round(total / rates.intervals.size());
        summary.fallbackAverageValue = (summary.minValue + summary.maxValue) / 2;
        rates.summary = summary;
        rates.topLabelMarkers.add(new HeartRateMarker(summary.maxIndex, summary.maxValue));
        rates.bottomLabelMarkers.add(new HeartRateMarker(summary.minIndex, summary.minValue));
        return rates;
    }
}
