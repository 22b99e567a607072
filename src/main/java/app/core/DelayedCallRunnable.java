/*
 * A Runnable that, when run, takes the call held by its target handler and passes it to
 * CallDispatcher.dispatch.
 */
package app.core;

public final class DelayedCallRunnable implements Runnable {
    public ConnectionResultHandler target;

    public DelayedCallRunnable(ConnectionResultHandler target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // The call is fetched only when run() executes, not when this object is built.
        CallDispatcher.dispatch(ConnectionResultHandler.getCall(target));
    }
}
