/*
 * Resubscribes to a source observable as a handler observable directs. Each attempt runs through
 * RetryAction and NotificationSubscriber, which pass items to the child and push the attempt's
 * terminal event as a Notification into a subject. The handler maps that stream to a terminals
 * observable, which SubscribeAction subscribes on a scheduler worker so that each of its items can
 * schedule another attempt. Child requests feed a shared AtomicLong and a ProducerArbiter that
 * carries demand across attempts, and the first positive request starts the first attempt.
 */
package app.core;

import rx.subscriptions.SerialSubscription;

import rx.subjects.SerializedSubject;

import rx.subjects.BehaviorSubject;

import rx.observers.Subscribers;

import rx.internal.producers.ProducerArbiter;

import rx.internal.operators.BackpressureUtils;

import rx.Producer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.functions.Func1;

/**
 * Emits the same values as the source observable. Terminal events of the source are turned into
 * {@link Notification} items and passed to the {@link Observable} returned from {@code
 * notificationHandler}.
 * If that Observable calls {@code onComplete} or {@code onError} then the child subscription
 * receives {@code onComplete} or {@code onError}. Otherwise, each item it emits resubscribes
 * to the source Observable.
 */
public final class OperatorRetryWhen<T> implements Observable.OnSubscribe<T> {

    public final Observable<T> source;
    public final Func1<? super Observable<? extends Notification<?>>, ? extends
            Observable<?>> notificationHandler;
    /**
     * When set, a completed source completes the handler's input instead of reaching it as an
     * item; stopOnError does the same for errors.
     */
    public final boolean stopOnComplete;
    public final boolean stopOnError;
    public final Scheduler scheduler;

    public OperatorRetryWhen(final Observable<T> source,
                             final Func1<? super Observable<? extends Notification<?>>, ? extends
                                     Observable<?>> notificationHandler, boolean stopOnComplete,
                             boolean stopOnError, Scheduler scheduler) {
        this.source = source;
        this.notificationHandler = notificationHandler;
        this.stopOnComplete = stopOnComplete;
        this.stopOnError = stopOnError;
        this.scheduler = scheduler;
    }

    /**
     * Creates the operator with stopOnComplete set and stopOnError cleared.
     */
    public static <T> Observable<T> retryWhen(Observable<T> source,
                                               final Func1<? super Observable<? extends Notification<?>>, ? extends Observable<?>> notificationHandler) {
        // With these flags a source completion ends the handler's input while errors are passed on
        // to the handler, and the work runs on an io worker.
        return Observable.create(
                new OperatorRetryWhen<T>(source, notificationHandler, true, false, Schedulers.io()));
    }

    @Override
    public void call(final Subscriber<? super T> child) {
        // The first positive request clears this flag and schedules the first attempt;
        // RetryWhenSubscriber sets it again when a retry arrives while there is no outstanding
        // demand.
        final AtomicBoolean firstRequest = new AtomicBoolean(true);
        // Outstanding child demand, which NotificationSubscriber decrements for each delivered
        // item and which is checked before each retry.
        final AtomicLong requested = new AtomicLong();

        final Scheduler.Worker worker = scheduler.createWorker();
        // Adding the worker and the serial subscription to the child cancels scheduled work and
        // the current attempt when the child unsubscribes.
        child.add(worker);

        final SerialSubscription subSerial = new SerialSubscription();
        child.add(subSerial);
        // serialize resubscribes to avoid more than one concurrent subscriber at a time
        final SerializedSubject<Notification<?>, Notification<?>> notifications = BehaviorSubject.<Notification<?>>create().toSerialized();
        notifications.subscribe(Subscribers.empty());
        // Holds the current attempt's producer and the unfulfilled demand, so a resubscribed
        // source is asked only for what the child still wants.
        final ProducerArbiter counter = new ProducerArbiter();
        Action0 monitor = new RetryAction(this, child, notifications, counter, requested,
                subSerial);
        // pass the source's notifications through the handler
        Observable<?> terminals = notificationHandler.call(
                notifications.lift(
                        new Observable.Operator<Notification<?>, Notification<?>>() {

                            @Override
                            public Subscriber<? super Notification<?>> call(
                                    final Subscriber<? super Notification<?>>
                                            downstream) {
                                return new Subscriber<Notification<?>>(downstream) {

                                    @Override
                                    public void onNext(Notification<?> notification) {
                                        // An OnCompleted with stopOnComplete set, or an OnError
                                        // with stopOnError set, ends the handler's input; any
                                        // other notification reaches the handler as an item.
                                        if (notification.isOnCompleted() && stopOnComplete) {
                                            downstream.onCompleted();
                                        } else if (notification.isOnError() && stopOnError) {
                                            downstream.onError(notification.getThrowable());
                                        } else {
                                            downstream.onNext(notification);
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {
                                        downstream.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        downstream.onError(e);
                                    }

                                    @Override
                                    public void setProducer(Producer producer) {
                                        // Requests everything from the subject, so no notification
                                        // waits on demand.
                                        producer.request(Long.MAX_VALUE);
                                    }

                                };
                            }

                        }));
        // subscribe to the "terminals" observable on the worker
        worker.schedule(
                new SubscribeAction(this, terminals, child, requested, worker, monitor,
                        firstRequest));

        child.setProducer(new Producer() {

            @Override
            public void request(long n) {
                // Zero or negative requests are ignored; positive ones are added to requested,
                // capped at Long.MAX_VALUE, and to the arbiter.
                if (n > 0) {
                    BackpressureUtils.getAndAddRequest(requested, n);
                    counter.request(n);
                    // Only the first positive request, or the first one after a stalled retry has
                    // re-armed the flag, schedules an attempt.
                    if (firstRequest.compareAndSet(true, false)) {
                        worker.schedule(monitor);
                    }
                }
            }

        });
    }


}
