package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's History API: it keeps the data sets inserted into it (INSERTED,
 * one store for the process), reads their points back and deletes them.
 */
public class HistoryClient {
    /**
     * Google Fit keeps data on its servers per account; here it lives in this one process-wide
     * list and is gone when the process ends.
     */
    public static final List<DataSet> INSERTED = new CopyOnWriteArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        INSERTED.add(dataSet);
        return Tasks.forResult(null);
    }

    /** The points of each source's data type ending within the range, oldest first. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> sets = new ArrayList<>();
        for (DataSource source : request.getDataSources()) {
            List<DataPoint> points = new ArrayList<>();
            for (DataSet inserted : INSERTED) {
                if (inserted.getDataType() != source.getDataType()) {
                    continue;
                }
                for (DataPoint point : inserted.getDataPoints()) {
                    long time = point.getEndTime(TimeUnit.MILLISECONDS);
                    if (time >= start && time <= end) {
                        points.add(point);
                    }
                }
            }
            points.sort((a, b) -> Long.compare(a.getEndTime(TimeUnit.MILLISECONDS), b.getEndTime(TimeUnit.MILLISECONDS)));
            if (request.getLimit() > 0 && points.size() > request.getLimit()) {
                points = points.subList(points.size() - request.getLimit(), points.size());
            }
            DataSet set = DataSet.create(source);
            for (DataPoint point : points) {
                set.getDataPoints().add(point);
            }
            sets.add(set);
        }
        return Tasks.forResult(new DataReadResponse(sets, Status.RESULT_SUCCESS));
    }

    /** Drops the points of the sources' data types that lie within the interval. */
    public Task<Void> deleteData(DataDeleteRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        for (DataSource source : request.getDataSources()) {
            for (DataSet inserted : INSERTED) {
                if (inserted.getDataType() == source.getDataType()) {
                    inserted.getDataPoints().removeIf(point -> point.getStartTime(TimeUnit.MILLISECONDS) >= start
                            && point.getEndTime(TimeUnit.MILLISECONDS) <= end);
                }
            }
        }
        return Tasks.forResult(null);
    }
}
