/*
 * RxJava operator that gives each subscriber a TimeoutSubscriber, which delays items and
 * completion by the configured amount on one scheduler worker.
 */
package app.core;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscriber;
import rx.Scheduler;

public final class TimeoutOperator<T> implements Observable.Operator<T, T> {

    public final long startTime;
    public final TimeUnit timeUnit;
    public final Scheduler scheduler;

    public TimeoutOperator(long timeout, TimeUnit timeUnit, Scheduler scheduler) {
        this.startTime = timeout;
        this.timeUnit = timeUnit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        Scheduler.Worker worker = scheduler.createWorker();
        // Adding the worker to the child means it is unsubscribed, and its pending actions
        // cancelled, when the child unsubscribes.
        child.add(worker);

        final TimeoutSubscriber<T> subscriber = new TimeoutSubscriber<T>(this, child, worker, child);
        return subscriber;
    }
}
