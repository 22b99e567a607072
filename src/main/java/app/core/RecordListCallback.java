package app.core;

import java.util.List;

import rx.functions.Action1;

/**
 * Callback that receives SportSummary lists and registers RecordListResult callbacks.
 */
public interface RecordListCallback extends BaseCallback {

    void updateItems(List<SportSummary> data);

    void addCallback(Action1<RecordListResult> callback);
}
