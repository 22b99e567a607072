/*
 * Scheduled on the worker to subscribe a RetryWhenSubscriber to the handler's terminals
 * observable; it holds the child, the request count, the worker, the retry action and the
 * first-request flag that this subscriber reads.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import rx.Observable;
import rx.Subscriber;
import rx.Scheduler;
import rx.functions.Action0;

public class SubscribeAction implements Action0 {
    public final Observable terminals;
    public final Subscriber child;
    public final AtomicLong requested;
    public final Scheduler.Worker worker;
    public final Action0 action;
    public final AtomicBoolean firstRequest;

    public SubscribeAction(OperatorRetryWhen outer, Observable terminals, Subscriber child, AtomicLong requested, Scheduler.Worker worker, Action0 action, AtomicBoolean firstRequest) {
        this.terminals=terminals;
        this.child=child;
        this.requested=requested;
        this.worker=worker;
        this.action=action;
        this.firstRequest=firstRequest;
    }

    @Override
    public void call() {
        // unsafeSubscribe skips the SafeSubscriber wrapper, so terminal events reach
        // RetryWhenSubscriber directly.
        terminals.unsafeSubscribe(new RetryWhenSubscriber(this,child));
    }
}
