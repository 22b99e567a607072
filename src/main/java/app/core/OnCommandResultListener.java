package app.core;

/**
 * CommandSendCallback for implementers that override onResult.
 */
public interface OnCommandResultListener extends CommandSendCallback {
    @Override
    void onResult(byte[] data, int status);

    @Override
    default void onSendResult(byte[] data, int status) {
        onResult(data, status);
    }
}
