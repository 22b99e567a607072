package app.core;

import com.torsazo.health.common.data.pojo.DataType;

/**
 * One stored health value: a total or a delta of one type over [startTime, endTime) in
 * milliseconds, from one watch (wwid, device_id).
 */
public class DataSummary {
    public DataType type;
    public long startTime;
    public long endTime;
    public float value;
    public String wwid;
    public String device_id;

    public DataSummary(DataType type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public static DataSummary of(DataType type, long startTime, long endTime, float value) {
        DataSummary summary = new DataSummary(type, startTime, endTime);
        summary.setValue(value);
        return summary;
    }

    /** A synced point as a summary of the type with that type code, from that watch. */
    public static DataSummary of(String wwid, String deviceId, int typeCode, DataPoint point) {
        DataSummary summary = of(DataType.from(typeCode), point.startTime, point.endTime, point.value);
        summary.wwid = wwid;
        summary.device_id = deviceId;
        return summary;
    }

    /** Valid with a known type and a valid time range. */
    public boolean isValid() {
        return type != null && hasValidTimeRange();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /** A time range is valid when it starts after 0 and does not end before it starts. */
    public boolean hasValidTimeRange() {
        return startTime > 0 && endTime >= startTime;
    }

    @Override
    public String toString() {
        return "DataSummary{" + type + " " + startTime + "-" + endTime + " = " + value + "}";
    }
}
