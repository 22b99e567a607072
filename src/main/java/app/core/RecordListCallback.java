package app.core;

import java.util.List;

import rx.functions.Action1;

/**
 * Callback that receives SportRecord2 lists and registers RecordListResult callbacks.
 */
public interface RecordListCallback extends BaseCallback {

    void updateItems(List<SportRecord2> data);

    void addCallback(Action1<RecordListResult> callback);
}
