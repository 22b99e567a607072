/*
 * Re-emits upstream events to child through a scheduler worker: each item and the completion are
 * scheduled after operator.startTime in operator.timeUnit, while an error is scheduled at once.
 */
package app.core;

import rx.Subscriber;
import rx.Scheduler;

public class TimeoutSubscriber<T> extends Subscriber {

    final TimeoutOperator operator;
    public boolean completed;
    final Subscriber child;
    final Scheduler.Worker worker;

    public TimeoutSubscriber(TimeoutOperator operator, Subscriber subscriber,
                             Scheduler.Worker worker, Subscriber child) {
        super(subscriber);
        this.operator = operator;
        this.worker = worker;
        this.child = child;
    }

    @Override
    public void onCompleted() {
        worker.schedule(new CompleteAction(this), operator.startTime,
                operator.timeUnit);
    }

    @Override
    public void onError(final Throwable e) {
        // With a 2 second delay, an error arriving 1 second after an item reaches child first; the
        // item's NextAction then sees completed and is dropped.
        worker.schedule(new ErrorAction(this, e));
    }

    @Override
    public void onNext(final Object t) {
        worker.schedule(new NextAction(this, t),
                operator.startTime, operator.timeUnit);
    }
}
