package app.core;

/**
 * DataCallback for implementers that override onData.
 */
public interface OnDataCallbackListener extends DataCallback {
    @Override
    void onData(byte[] data);

    @Override
    default void onResponse(byte[] data) {
        onData(data);
    }
}
