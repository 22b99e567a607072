/*
 * Passes a result to the wrapped callback at most once, because complete drops the callback
 * reference after the first delivery and any later calls do nothing.
 */
package app.core;

public class OnceCallback<T> extends WearableListenerStub {
    public ResultCallback4<T> callback;

    public OnceCallback(ResultCallback4<T> callback) {
        this.callback = callback;
    }

    public final void complete(T result) {
        if (this.callback != null) {
            this.callback.onResult(result);
            this.callback = null;
        }
    }
}
