package app.core;

/**
 * Every method returns its argument unchanged, so wrapping never alters what is passed through.
 */
public abstract class ResultWrapper {
    @Deprecated
    public <T> Single.Emitter<T> wrapResult(final Single.Emitter<T> single) {
        return single;
    }

    @Deprecated
    public <T> Throwable wrapError(final Throwable exception) {
        return exception;
    }

    @Deprecated
    public <T> Disposable wrapOptions(final Disposable list) {
        return list;
    }

    @Deprecated
    public <T> Observable2.OnSubscribe<T> wrapCallback(Single<? extends T> list, Observable2.OnSubscribe<T> callable) {
        return callable;
    }
}
