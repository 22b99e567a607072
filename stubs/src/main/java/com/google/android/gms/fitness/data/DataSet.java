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

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    /** @throws IllegalArgumentException for a point of another data type */
    public void add(DataPoint point) {
        // Only the data type is compared here, unlike Google Fit, which compares the data source.
        if (point.getDataType() != getDataType()) {
            throw new IllegalArgumentException("data point of " + point.getDataType() + " in a set of " + getDataType());
        }
        dataPoints.add(point);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        // A live, modifiable list that HistoryClient changes; Google Fit returns an unmodifiable
        // one.
        return dataPoints;
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    @Override
    public String toString() {
        return "DataSet{" + getDataType().getName() + ", " + dataPoints.size() + " points}";
    }

    public static class Builder {
        private final DataSet set;

        Builder(DataSource source) {
            set = new DataSet(source);
        }

        public Builder add(DataPoint point) {
            set.add(point);
            return this;
        }

        public DataSet build() {
            return set;
        }
    }
}
