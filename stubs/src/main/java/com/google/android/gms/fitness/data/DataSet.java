package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Fit's data set: the points of one data source.
 */
public class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    public static class Builder {
        private final DataSet set;

        Builder(DataSource source) {
            set = new DataSet(source);
        }

        public Builder add(DataPoint point) {
            set.dataPoints.add(point);
            return this;
        }

        public DataSet build() {
            return set;
        }
    }
}
