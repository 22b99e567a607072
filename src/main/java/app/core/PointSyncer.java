/*
 * Turns point records into DataSummary rows and stores them through the inherited accessor: sync
 * converts each record with toPoints, saves that record's rows with saveAll, and calls flush once
 * after the whole list.
 */
package app.core;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;

public class PointSyncer extends BaseSyncer<DataType, DataSummary, PointsRecord> {

    public PointSyncer(DbSyncAccessor<DataType, DataSummary> accessor) {
        super(accessor);
    }

    public static PointSyncer create(DbSyncAccessor<DataType, DataSummary> accessor) {
        return new PointSyncer(accessor);
    }

    @Override
    public void sync(List<PointsRecord> records) {
        for (PointsRecord record : records) {
            List<DataSummary> data = toPoints(record);
            accessor.saveAll(data);
        }
        accessor.flush();
    }

    public final List<DataSummary> toPoints(PointsRecord record) {
        List<DataSummary> points = new ArrayList<>();
        // A record with no points list yields an empty list instead of failing.
        if (record.points == null) {
            return points;
        }

        for (DataPoint point : record.points) {
            DataSummary summary = DataSummary.of(record.wwid, record.device_id, record.type, point);
            // Summaries that fail isValid are dropped, so the result can be shorter than
            // record.points.
            if (summary.isValid()) {
                points.add(summary);
            }
        }
        return points;
    }
}
