package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's data point: a time interval (or an instant: start 0, end the
 * timestamp) and field values of its source's data type.
 */
public class DataPoint {
    private final DataSource dataSource;
    private long startMillis;
    private long endMillis;
    private final Map<String, Value> values = new HashMap<>();

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        startMillis = 0;
        endMillis = unit.toMillis(timestamp);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        // Any field gets a value here, made on first use, unlike Google Fit, which throws
        // IllegalArgumentException for a field not in the point's data type.
        Value value = values.get(field.getName());
        if (value == null) {
            value = new Value();
            values.put(field.getName(), value);
        }
        return value;
    }

    /** Sets the data type's fields in order. */
    public DataPoint setFloatValues(float... values) {
        List<Field> fields = getDataType().getFields();
        // Surplus values or fields are skipped without error, unlike Google Fit, which throws when
        // the count of values differs from the type's field count.
        for (int i = 0; i < values.length && i < fields.size(); i++) {
            getValue(fields.get(i)).setFloat(values[i]);
        }
        return this;
    }

    public DataPoint setIntValues(int... values) {
        List<Field> fields = getDataType().getFields();
        for (int i = 0; i < values.length && i < fields.size(); i++) {
            getValue(fields.get(i)).setInt(values[i]);
        }
        return this;
    }

    public static Builder builder(DataSource source) {
        return new Builder(source);
    }

    public static class Builder {
        private final DataPoint point;

        Builder(DataSource source) {
            point = new DataPoint(source);
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            point.setTimeInterval(start, end, unit);
            return this;
        }

        public Builder setField(Field field, int value) {
            point.getValue(field).setInt(value);
            return this;
        }

        public Builder setField(Field field, float value) {
            point.getValue(field).setFloat(value);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
