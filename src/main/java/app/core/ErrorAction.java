/*
 * Delivers an error to the TimeoutSubscriber's child unless it already finished, sets completed so
 * pending item or completion actions are skipped, then unsubscribes the worker to cancel them.
 */
package app.core;

import rx.functions.Action0;

public class ErrorAction implements Action0 {

    private final TimeoutSubscriber subscriber;
    private final Throwable error;

    public ErrorAction(TimeoutSubscriber subscriber, Throwable e) {
        this.subscriber = subscriber;
        this.error = e;
    }

    @Override
    public void call() {
        if (!subscriber.completed) {
            subscriber.completed = true;
            subscriber.child.onError(error);
            subscriber.worker.unsubscribe();
        }
    }
}
