package app.core;

/**
 * The result of one GATT operation of the recorder link: the bytes of the callback and its GATT
 * status (0 is success, negative codes are local failures). onResult is what the link calls; a is
 * the short form implementers may override instead.
 */
public interface CommandSendCallback {
    void a(byte[] data, int status);

    default void onResult(byte[] data, int status) {
        a(data, status);
    }
}
