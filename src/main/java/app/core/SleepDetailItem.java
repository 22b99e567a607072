package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.sleep.data.pojo.SleepRecord;

/**
 * One row of the sleep detail: 0 the night's chart, 1 its duration and span, 2 the stages, 3 the
 * stage totals, 4 the values measured through the night.
 */
public class SleepDetailItem implements MultiItemEntity {
    public final int type;
    public final SleepRecord record;

    public SleepDetailItem(int type, SleepRecord record) {
        this.type = type;
        this.record = record;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
