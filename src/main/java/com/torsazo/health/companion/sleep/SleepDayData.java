package com.torsazo.health.companion.sleep;

import android.graphics.Path;

import com.torsazo.sleep.data.pojo.SleepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep of a day, week or month as the sleep detail chart shows it: one segment per bar with
 * the time (ms) spent in each stage, and the summary that scales the chart.
 */
public class SleepDayData {
    public long timestamp;
    public Summary summary;
    public List<Segment> segments = new ArrayList<>();

    public static class Summary {
        /** The longest bar, and the duration the reference line marks. */
        public long maxDuration;
        public long referenceDuration;
    }

    public static class Segment {
        public int index;
        public long totalDuration;
        public long awakeDuration;
        public long remDuration;
        public long lightDuration;
        public long deepDuration;
        /** The stage parts of the bar, set by the chart. */
        public Path awakePath;
        public Path remPath;
        public Path lightPath;
        public Path deepPath;
    }

    /** One stage part of a bar while the chart builds it. */
    public static class Piece {
        public float height;
        public SleepRecord.TimeType type;
        public Path path;
    }
}
