package com.torsazo.health.companion.heartrate.ui;

import java.util.List;

/**
 * Data of the body-and-mind charts.
 */
public final class BodyMindChartData {
    private BodyMindChartData() {
    }

    /** One column: its position (slot of the day, or day of the week or month), the levels in it and their average. */
    public static class ChartEntry {
        public final int position;
        public final List<Integer> levels;
        public final float average;

        public ChartEntry(int position, List<Integer> levels, float average) {
            this.position = position;
            this.levels = levels;
            this.average = average;
        }
    }
}
