package app.core;

/**
 * The parsed answer of a recorder BLE command, or null when it could not be read.
 */
public interface BleResponseCallback<T> {
    void onResult(T result);
}
