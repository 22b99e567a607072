package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the heart-rate history list: type 0 is today's header (with its day data), 1 and 2 are
 * record rows.
 */
public class HeartRateHistoryItem implements MultiItemEntity {
    public final int itemType;
    public HeartRateHistory.DayData todayData;

    public HeartRateHistoryItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
