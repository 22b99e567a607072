/*
 * Emits the elements of an Iterable to a subscriber while honouring RxJava backpressure. call
 * obtains the iterator and probes it once: an empty source completes at once, and otherwise an
 * IterableProducer takes over and emits only as much as requested. The producer's own AtomicLong
 * value is the outstanding request count and decides which caller emits. The caller that raises
 * the count from zero runs the counted loop, while a first request of Long.MAX_VALUE runs the
 * uncounted loop instead. Exceptions from the iterator reach the subscriber through
 * Exceptions.throwOrReport.
 */
package app.core;

import rx.internal.operators.BackpressureUtils;

import rx.exceptions.Exceptions;

import rx.Producer;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import rx.Observable;
import rx.Subscriber;

public final class IterableOnSubscribe<T> implements Observable.OnSubscribe<T> {

    public final Iterable<? extends T> iterable;

    public IterableOnSubscribe(Iterable<? extends T> iterable) {
        Objects.requireNonNull(iterable, "iterable must not be null");
        this.iterable = iterable;
    }

    @Override
    public void call(Subscriber<? super T> o) {
        boolean hasNext;
        Iterator<? extends T> it;
        try {
            it = iterable.iterator();

            hasNext = it.hasNext();
        } catch (Throwable ex) {
            Exceptions.throwOrReport(ex, o);
            return;
        }
        // Nothing is emitted, not even completion, if the subscriber has already unsubscribed.
        if (!o.isUnsubscribed()) {
            if (!hasNext) {
                o.onCompleted();
            } else {
                // The iterator is already known to have a next element, which both emission loops
                // rely on before their first call to next.
                o.setProducer(new IterableProducer<T>(o, it));
            }
        }
    }

    /** Emits the contents of an Iterable source to a Subscriber honoring backpressure. */
    public static final class IterableProducer<T> extends AtomicLong implements Producer {
        private static final long serialVersionUID = -8730475647105475802L;

        private final Subscriber<? super T> subscriber;

        public IterableProducer(Subscriber<? super T> subscriber, 
                Iterator<? extends T> it) {
            this.subscriber = subscriber;
            this.iterator = it;
        }

        private final Iterator<? extends T> iterator;

        /**
         * Emits everything without counting requests. Every call to next follows a hasNext that
         * returned true, and unsubscription is checked both before and after each onNext.
         */
        public void slowPath() {
            Subscriber<? super T> o = subscriber;
            Iterator<? extends T> it = iterator;
            boolean hasNext;
            for (;;) {
                if (o.isUnsubscribed()) {
                    return;
                }
                T value;
                try {
                    value = it.next();
                } catch (Throwable ex) {
                    Exceptions.throwOrReport(ex, o);
                    return;
                }
                o.onNext(value);

                if (o.isUnsubscribed()) {
                    return;
                }
                try {
                    hasNext = it.hasNext();
                } catch (Throwable ex) {
                    Exceptions.throwOrReport(ex, o);
                    return;
                }
                if (!hasNext) {
                    break;
                }
            }

            if (!o.isUnsubscribed()) {
                o.onCompleted();
            }
        }

        /**
         * Emits up to n items, then reads the count again to pick up requests added during
         * emission. Example: request(3) starts this loop with n = 3. If onNext calls request(2),
         * the count becomes 5, so after three items get() returns 5, n becomes 5 and two more
         * items are sent. Then produced(this, 5) leaves 0 and the loop exits.
         */
        public void fastPath(long n) {
            Subscriber<? super T> o = subscriber;
            Iterator<? extends T> it = iterator;
            long e = 0;
            for (;;) {
                while (e != n) {
                    if (o.isUnsubscribed()) {
                        return;
                    }
                    T value;
                    try {
                        value = it.next();
                    } catch (Throwable ex) {
                        Exceptions.throwOrReport(ex, o);
                        return;
                    }
                    o.onNext(value);

                    if (o.isUnsubscribed()) {
                        return;
                    }

                    boolean hasNext;
                    try {
                        hasNext = it.hasNext();
                    } catch (Throwable ex) {
                        Exceptions.throwOrReport(ex, o);
                        return;
                    }

                    if (!hasNext) {
                        if (!o.isUnsubscribed()) {
                            o.onCompleted();
                        }
                        return;
                    }

                    e++;
                }

                n = get();
                if (e == n) {
                    // Subtracts the emitted amount from the shared count; a nonzero result means
                    // more requests arrived, so emission resumes with e reset to zero.
                    n = BackpressureUtils.produced(this, e);

                    if (n == 0) {
                        break;
                    }
                    e = 0;
                }
            }
        }

        @Override
        public void request(long n) {
            if (get() == Long.MAX_VALUE) {
                // already started the slow-path but we still get extra request calls
                return;
            }
            // The uncounted path starts only when no requests were pending, and compareAndSet
            // stops two callers from both starting it.
            if (n == Long.MAX_VALUE && compareAndSet(0L, Long.MAX_VALUE)) {
                slowPath();
            } else
            if (n > 0L && BackpressureUtils.getAndAddRequest(this, n) == 0L) {
                fastPath(n);
            }
        }
    }
}
