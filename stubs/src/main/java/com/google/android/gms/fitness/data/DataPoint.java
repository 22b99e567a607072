package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's data point: a time interval and field values.
 */
public class DataPoint {
    private long startMillis;
    private long endMillis;
    private final Map<String, Number> values = new HashMap<>();

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Number getValue(Field field) {
        return values.get(field.getName());
    }

    public static Builder builder(DataSource source) {
        return new Builder();
    }

    public static class Builder {
        private final DataPoint point = new DataPoint();

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            point.startMillis = unit.toMillis(start);
            point.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder setField(Field field, int value) {
            point.values.put(field.getName(), value);
            return this;
        }

        public Builder setField(Field field, float value) {
            point.values.put(field.getName(), value);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
