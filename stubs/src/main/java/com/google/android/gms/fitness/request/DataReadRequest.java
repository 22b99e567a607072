package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's read request: data sources, a time range and an optional limit (the
 * latest points only; 0 for all).
 */
public class DataReadRequest {
    private final List<DataSource> dataSources = new ArrayList<>();
    private long startMillis;
    private long endMillis;
    private int limit;

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public int getLimit() {
        return limit;
    }

    public static class Builder {
        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataSource dataSource) {
            request.dataSources.add(dataSource);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Nothing is checked here; Google Fit's builder throws on a limit below 1, an unset range
         * or no source.
         */
        public Builder setLimit(int limit) {
            request.limit = limit;
            return this;
        }

        public DataReadRequest build() {
            return request;
        }
    }
}
