package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's delete request: the data of some sources within a time interval.
 */
public class DataDeleteRequest {
    private final List<DataSource> dataSources = new ArrayList<>();
    private long startMillis;
    private long endMillis;

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final DataDeleteRequest request = new DataDeleteRequest();

        /**
         * Nothing is checked here; Google Fit's builder throws on a missing or reversed time
         * interval.
         */
        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder addDataSource(DataSource dataSource) {
            request.dataSources.add(dataSource);
            return this;
        }

        public DataDeleteRequest build() {
            return request;
        }
    }
}
