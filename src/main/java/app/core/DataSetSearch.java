/*
 * Carries a search request with an optional data type code and a time range. toString shows the
 * type through DataType.from, or "null" when it is unset, followed by the inherited wwid and
 * device_id.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.Locale;

public class DataSetSearch extends SyncMessage {
    public Integer type;
    public Long time_from;
    public Long time_to;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "DataSetSearch %s [%d, %d) > wwid: %s, deviceId %s",
                type == null ? "null" : DataType.from(type),
                time_from,
                time_to,
                wwid,
                device_id);
    }
}
