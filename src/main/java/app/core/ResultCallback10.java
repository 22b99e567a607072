package app.core;

/**
 * The parsed answer of a recorder BLE command, or null when it could not be read.
 */
public interface ResultCallback10<T> {
    void onResult(T result);
}
