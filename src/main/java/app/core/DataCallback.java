package app.core;

/**
 * A notification frame that answers a pending recorder request. onData is what the link calls; a
 * is the short form implementers may override instead.
 */
public interface DataCallback {
    void a(byte[] data);

    default void onData(byte[] data) {
        a(data);
    }
}
