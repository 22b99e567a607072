package app.core;

/**
 * The result of one GATT operation of the recorder link: the bytes of the callback and its GATT
 * status (0 is success, negative codes are local failures). onResult is what the link calls;
 * onSendResult is the form implementers may override instead.
 */
public interface CommandSendCallback {
    void onSendResult(byte[] data, int status);

    default void onResult(byte[] data, int status) {
        onSendResult(data, status);
    }
}
