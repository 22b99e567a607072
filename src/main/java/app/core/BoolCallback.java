package app.core;

/**
 * Whether a recorder command was sent.
 */
public interface BoolCallback {
    void onResult(boolean result);
}
