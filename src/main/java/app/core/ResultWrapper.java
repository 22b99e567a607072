/*
 * Base class whose deprecated hooks each return their input unchanged; subclasses may override
 * them to wrap Rx results, errors, subscriptions or callbacks.
 */
package app.core;

import rx.Observable;
import rx.Subscription;
import rx.Single;

public abstract class ResultWrapper {
    @Deprecated
    public <T> Single.OnSubscribe<T> wrapResult(final Single.OnSubscribe<T> single) {
        return single;
    }

    @Deprecated
    public <T> Throwable wrapError(final Throwable exception) {
        return exception;
    }

    @Deprecated
    public <T> Subscription wrapOptions(final Subscription list) {
        return list;
    }

    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapCallback(Single<? extends T> list, Observable.OnSubscribe<T> callable) {
        return callable;
    }
}
