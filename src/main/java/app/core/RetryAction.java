/*
 * Runs one subscription attempt to the outer operator's source and holds the state
 * NotificationSubscriber shares: the child, the notifications subject, the arbiter, the request
 * count and the serial subscription.
 */
package app.core;

import rx.subscriptions.SerialSubscription;

import rx.subjects.Subject;

import rx.internal.producers.ProducerArbiter;

import java.util.concurrent.atomic.AtomicLong;
import rx.Subscriber;
import rx.functions.Action0;

public class RetryAction implements Action0 {
    public final OperatorRetryWhen outer;
    public final Subscriber child;
    public final Subject notifications;
    public final ProducerArbiter counter;
    public final AtomicLong requested;
    public final SerialSubscription inner;

    public RetryAction(OperatorRetryWhen outer, Subscriber child, Subject notifications, ProducerArbiter counter, AtomicLong requested, SerialSubscription inner) {
        this.outer=outer;
        this.child=child;
        this.notifications=notifications;
        this.counter=counter;
        this.requested=requested;
        this.inner=inner;
    }

    @Override
    public void call() {
        // Once the child has unsubscribed, no new attempt starts.
        if (child.isUnsubscribed()) {
            return;
        }
        final NotificationSubscriber n = new NotificationSubscriber(this);
        // Setting the serial subscription unsubscribes the previous attempt's subscriber, so only
        // one attempt is subscribed at a time.
        inner.set(n);
        outer.source.unsafeSubscribe(n);
    }
}
