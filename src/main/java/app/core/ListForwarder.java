/*
 * Observes an upstream source of sport record lists. For each list it receives, it saves every
 * record through dataWriter and then hands that record to the optional callback, in list order.
 */
package app.core;

import java.util.List;

/**
 * 将结果List中的每一项写入dataWriter，并转发到callback。
 */
public class ListForwarder<BandData> extends ResultObserver<BandData, List<SportRecord>> {
    public final SportRecordWriter dataWriter;
    public final ItemCallback callback;

    public ListForwarder(ResultSource<BandData, List<SportRecord>> upstream,
                  SportRecordWriter dataWriter,
                  ItemCallback callback) {
        super(upstream);
        this.dataWriter = dataWriter;
        this.callback = callback;
    }

    @Override
    public void onResult(List<SportRecord> list) {
        for (SportRecord item : list) {
            dataWriter.save(item);
            // The callback is optional; records are still saved when it is null.
            if (callback != null) {
                callback.onItem(item);
            }
        }
    }
}
