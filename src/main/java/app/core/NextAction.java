/*
 * Passes one queued item to the TimeoutSubscriber's child when it runs, dropping it if an error or
 * completion was already delivered; it never sets completed.
 */
package app.core;

import rx.functions.Action0;

public class NextAction implements Action0 {

    private final TimeoutSubscriber subscriber;
    private final Object object;

    public NextAction(TimeoutSubscriber subscriber, Object object) {
        this.subscriber = subscriber;
        this.object = object;
    }

    @Override
    public void call() {
        if (!subscriber.completed) {
            subscriber.child.onNext(object);
        }
    }
}
