package app.core;

import java.util.List;

/**
 * Callback that receives SportRecord2 lists and registers RecordListResult callbacks.
 */
public interface RecordListCallback extends BaseCallback {

    void updateItems(List<SportRecord2> data);

    void addCallback(ResultCallback<RecordListResult> callback);
}
