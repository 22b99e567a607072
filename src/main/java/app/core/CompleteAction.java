/*
 * Delivers a delayed completion to the TimeoutSubscriber's child once, setting completed so any
 * later queued action does nothing.
 */
package app.core;

import rx.functions.Action0;

public class CompleteAction implements Action0 {

    private final TimeoutSubscriber subscriber;

    public CompleteAction(TimeoutSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call() {
        if (!subscriber.completed) {
            subscriber.completed = true;
            subscriber.child.onCompleted();
        }
    }
}
