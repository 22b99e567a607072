/*
 * Subscribes to one attempt of the retried source. Each item goes to the parent's child, and the
 * shared request count and the arbiter each drop by one. The first terminal event unsubscribes
 * this subscriber and becomes a Notification pushed into the parent's notifications subject.
 */
package app.core;

import rx.Producer;

import rx.Notification;
import rx.Subscriber;

public class NotificationSubscriber extends Subscriber{
    public final RetryAction parent;
    public boolean done;

    public NotificationSubscriber(RetryAction parent) {
        this.parent=parent;
    }

    @Override
    public void setProducer(Producer producer) {
        parent.counter.setProducer(producer);
    }

    @Override
    public void onNext(Object notification) {
        if (!done) {
            parent.child.onNext(notification);
            decrementRequested();
            parent.counter.produced(1);
        }
    }

    @SuppressWarnings("unchecked")
    public final void decrementRequested() {
        long r;
        do {
            r = parent.requested.get();
            // Long.MAX_VALUE means unbounded demand and is never decremented.
            if (r == Long.MAX_VALUE) {
                break;
            }
        } while (!parent.requested.compareAndSet(r, r - 1));
    }

    @Override
    public void onCompleted() {
        if (!done) {
            // Setting done makes any later item or terminal event from this attempt a no-op.
            done = true;
            unsubscribe();
            parent.notifications.onNext(Notification.createOnCompleted());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!done) {
            done = true;
            unsubscribe();
            parent.notifications.onNext(Notification.createOnError(e));
        }
    }

}
