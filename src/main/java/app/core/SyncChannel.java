package app.core;

import java.util.List;

/**
 * A way to send health sync requests; replies go to the callback.
 */
public interface SyncChannel<Request extends SyncMessage, Reply extends SyncMessage> {
    void send(List<Request> data);

    void setCallback(SyncReplyCallback<Reply> callback);

    boolean isConnected();
}
