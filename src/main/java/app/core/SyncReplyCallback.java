/*
 * Receives a reply's list of sync messages and any throwable together in one call.
 */
package app.core;

import java.util.List;

public interface SyncReplyCallback<T extends SyncMessage> {
    void onResultOrError(List<T> result, Throwable exception);
}
