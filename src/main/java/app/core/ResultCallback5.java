/*
 * Single-method callback through which a CallbackResult is handed to its implementer.
 */
package app.core;

public interface ResultCallback5 {
    void onResult(CallbackResult result);
}
