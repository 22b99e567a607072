/*
 * Builds the same kind of retryWhen trigger as a lambda. Each error maps to a delayMillis timer
 * that causes a resubscribe, or, once the count passes maxRetries, to an error that ends the
 * stream.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after delayMillis, at most maxRetries times, then lets the error
 * through.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    public final int maxRetries;
    public final int delayMillis;
    public int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        // retryCount sits on the instance, so the limit covers every error it sees; with
        // maxRetries 1, the second error goes through.
        return attempts.flatMap(throwable -> ++retryCount <= maxRetries
                ? Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                : Observable.error(throwable));
    }
}
