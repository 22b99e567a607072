/*
 * Blocks for all Wearable data items, freezes each one into a DataItemList and returns the list.
 * The buffer is released in a finally block even when freezing throws.
 */
package app.core;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Every data item, frozen.
 */
public class DataItemsCall extends WearCall implements Callable<DataItemList> {
    public DataItemsCall(RxWear rxWear, Long timeout, TimeUnit unit) {
        super(rxWear, timeout, unit);
    }

    @Override
    public DataItemList call() {
        // await, inherited from WearCall, blocks on the pending result.
        DataItemBuffer buffer = await(Wearable.DataApi.getDataItems(client()));
        try {
            DataItemList list = new DataItemList();
            for (DataItem item : buffer) {
                // freeze makes a copy of the item that stays usable after the buffer is released
                // below.
                list.add(item.freeze());
            }
            return list;
        } finally {
            buffer.release();
        }
    }
}
