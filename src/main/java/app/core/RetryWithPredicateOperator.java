/*
 * Flattens a stream of Observables into one stream of T for a single child subscriber. Each inner
 * Observable is subscribed on one IO worker. Its values go to the child, and on error the same
 * subscribe action is scheduled again while shouldRetry allows it. In call, a worker, a
 * SerialSubscription and a ProducerArbiter are made per child and handed to RetrySubscriber, so
 * every attempt shares them. Because the worker and serial are added to the child, unsubscribing
 * the child ends pending and running attempts.
 */
package app.core;

import rx.subscriptions.SerialSubscription;

import rx.internal.producers.ProducerArbiter;

import rx.functions.Func2;

import rx.Producer;

import java.util.concurrent.atomic.AtomicInteger;
import rx.Observable;
import rx.Subscriber;
import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Subscribes to each emitted Observable on an IO worker. On error it resubscribes while
 * shouldRetry allows it, otherwise it passes the error to the child.
 */
public final class RetryWithPredicateOperator<T> implements Observable.Operator<T, Observable<T>> {
    /**
     * Receives the number of attempts made so far and the failure, for example 1 after the first
     * attempt fails; returning true schedules one more attempt.
     */
    public final Func2<Integer, Throwable, Boolean> shouldRetry;

    public RetryWithPredicateOperator(Func2<Integer, Throwable, Boolean> shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    @Override
    public Subscriber<? super Observable<T>> call(final Subscriber<? super T> child) {
        // A single worker runs every attempt in turn, and adding it to the child lets
        // unsubscription stop retries, which the check in the inner onError relies on.
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        child.add(worker);

        // Holds the subscriber of the current attempt; setting a new one unsubscribes the previous
        // one, so stale attempts stop emitting.
        final SerialSubscription serialSubscription = new SerialSubscription();
        child.add(serialSubscription);

        // The child requests through this arbiter, which keeps the outstanding request across
        // attempts and passes it to whichever inner producer is current.
        ProducerArbiter pa = new ProducerArbiter();
        child.setProducer(pa);

        return new RetrySubscriber<T>(child, shouldRetry, worker, serialSubscription, pa);
    }

    public static final class RetrySubscriber<T> extends Subscriber<Observable<T>> {
        public final Subscriber<? super T> child;
        public final Func2<Integer, Throwable, Boolean> shouldRetry;
        public final Scheduler.Worker worker;
        public final SerialSubscription serial;
        public final ProducerArbiter producer;

        /**
         * Shared by every inner Observable this subscriber receives and never reset, so counts
         * keep growing across inner Observables.
         */
        public final AtomicInteger retryCount;

        public RetrySubscriber(Subscriber<? super T> child, 
                Func2<Integer, Throwable, Boolean> shouldRetry, 
                Scheduler.Worker worker, 
                SerialSubscription serial,
                ProducerArbiter producer) {
            this.retryCount = new AtomicInteger();
            this.child = child;
            this.shouldRetry = shouldRetry;
            this.worker = worker;
            this.serial = serial;
            this.producer = producer;
        }

        @Override
        public void onNext(final Observable<T> inner) {
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    // Counted before subscribing, so the first attempt makes the count 1 and
                    // shouldRetry sees 1 on the first failure, 2 on the second.
                    retryCount.incrementAndGet();

                    // Captures this action itself so onError can reschedule it, which builds a
                    // fresh subscriber and resubscribes to the same inner Observable.
                    final Action0 action = this;

                    Subscriber<T> subscriber = new Subscriber<T>() {
                        // Per attempt: each run of the action creates a new subscriber, so this
                        // flag only stops events arriving after that attempt's own terminal event.
                        public boolean done;
                        @Override
                        public void onCompleted() {
                            if (!done) {
                                done = true;

                                child.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!done) {
                                done = true;
                                
                                // An unsubscribed worker also stops retrying here, so the error
                                // goes to the child instead of being scheduled on a dead worker.
                                if (shouldRetry.call(retryCount.get(), e) && !worker.isUnsubscribed()) {
                                    worker.schedule(action);
                                } else {
                                    child.onError(e);
                                }
                            }
                        }

                        @Override
                        public void onNext(T t) {
                            if (!done) {
                                child.onNext(t);
                                // Reports one delivered item so the arbiter lowers the outstanding
                                // request and a resubscribed producer is asked only for the rest.
                                producer.produced(1L);
                            }
                        }
                        
                        @Override
                        public void setProducer(Producer p) {
                            producer.setProducer(p);
                        }
                    };
                    // Set before subscribing so the previous attempt is released before the new
                    // one can emit.
                    serial.set(subscriber);
                    
                    inner.subscribe(subscriber);
                }
            });
        }

        /**
         * Errors of the outer stream itself are not retried.
         */
        @Override
        public void onError(Throwable e) {
            child.onError(e);
        }

        /**
         * Completion of the outer stream is not forwarded; the child completes only when an inner
         * attempt completes.
         */
        @Override
        public void onCompleted() {
            // ignored
        }
    }
}
