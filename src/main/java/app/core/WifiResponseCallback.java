package app.core;

/**
 * The parsed answer of a recorder Wi-Fi request, or null when it could not be read.
 */
public interface WifiResponseCallback<T> {
    void onResult(T result);
}
