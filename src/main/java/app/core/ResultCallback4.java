package app.core;

/**
 * Single-method callback that receives the outcome of an operation as R.
 */
public interface ResultCallback4<R> {

    /**
     * Called when the result is ready.
     *
     * @param result result of the operation.
     */
    void onResult(R result);
}
