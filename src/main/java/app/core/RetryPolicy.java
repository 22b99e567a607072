/*
 * Builds the trigger stream for retryWhen. Each error from upstream becomes either a one-shot
 * timer, whose emission makes retryWhen subscribe again, or an error that ends the stream.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after a fixed delay, up to maxRetries times, then passes the last
 * error on.
 */
public class RetryPolicy implements Func1<Observable<? extends Throwable>, Observable<?>> {
    public final int maxRetries;
    public final int delayMillis;
    /**
     * The instance holds this counter, not each call, so it counts every error from every errors
     * stream this object is given.
     */
    public int retryCount;

    public RetryPolicy(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The pre-increment counts this error before the check. With maxRetries 2, the
                // first and second errors get timers and the third (count 3) is passed on; with
                // maxRetries 0, the first error goes straight through.
                if (++retryCount <= maxRetries) {
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
