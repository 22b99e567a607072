package app.core;

/**
 * A Wi-Fi frame that answers a pending request.
 */
public interface ResponseCallback {
    void onResponse(byte[] data);
}
