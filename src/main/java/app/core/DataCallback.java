package app.core;

/**
 * A notification frame that answers a pending recorder request. onData is what the link calls;
 * onResponse is the form implementers may override instead.
 */
public interface DataCallback {
    void onResponse(byte[] data);

    default void onData(byte[] data) {
        onResponse(data);
    }
}
