package app.core;

import rx.Observable;
import rx.subjects.Subject;

/**
 * A subject of changes that many sources may feed at once (calls are serialized); observers see it
 * only as an Observable through hide().
 */
public class ChangeSubject<T, R> extends Subject<T, R> {
    private final Subject<T, R> actual;

    public ChangeSubject(Subject<T, R> actual) {
        super(subscriber -> actual.unsafeSubscribe(subscriber));
        this.actual = actual.toSerialized();
    }

    public Observable<R> hide() {
        return actual.asObservable();
    }

    @Override
    public boolean hasObservers() {
        return actual.hasObservers();
    }

    @Override
    public void onCompleted() {
        actual.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        actual.onError(e);
    }

    @Override
    public void onNext(T t) {
        actual.onNext(t);
    }
}
