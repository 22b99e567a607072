/*
 * Subscribes to the handler's terminals observable. Its terminal events end the child, and each
 * item schedules a new source attempt on the worker when the child still has demand; otherwise it
 * re-arms the first-request flag so the next request starts the attempt.
 */
package app.core;

import rx.Producer;

import rx.Subscriber;

public class RetryWhenSubscriber extends Subscriber<Object> {
    public final SubscribeAction parent;

    public RetryWhenSubscriber(SubscribeAction parent, Subscriber child) {
        // Passing the child shares its subscription list, so unsubscribing the child also stops
        // this subscriber.
        super(child);
        this.parent=parent;
    }

    @Override
    public void onCompleted() {
        parent.child.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        parent.child.onError(e);
    }

    @Override
    public void onNext(Object t) {
        if (parent.child.isUnsubscribed()) {
            return;
        } else {
            if (parent.requested.get() > 0) {
                parent.worker.schedule(parent.action);
            } else {
                // trigger again when requested changes from 0 to > 0
                parent.firstRequest.compareAndSet(false, true);
            }
        }
    }

    @Override
    public void setProducer(Producer producer) {
        producer.request(Long.MAX_VALUE);
    }


}
