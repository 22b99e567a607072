package app.core;

import android.os.Handler;
import android.os.Looper;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

/**
 * Subscribes observers to an {@link ObservableSubject}; unsubscribing the returned subscription
 * removes the observer again. subscribe delivers on the publishing thread, observe on the main
 * thread.
 */
public final class ObservableSubjects {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ObservableSubjects() {
    }

    public static <T> Subscription subscribe(ObservableSubject<T> subject, SubjectObserver<T> observer) {
        subject.addObserver(observer);
        return Subscriptions.create(() -> subject.removeObserver(observer));
    }

    public static <T> Subscription subscribe(ObservableSubject<T> subject, Action1<T> action) {
        return subscribe(subject, (SubjectObserver<T>) (s, data) -> action.call(data));
    }

    public static <T> Subscription observe(ObservableSubject<T> subject, SubjectObserver<T> observer) {
        return subscribe(subject, (SubjectObserver<T>) (s, data) -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                observer.update(s, data);
            } else {
                MAIN.post(() -> observer.update(s, data));
            }
        });
    }

    /** Marks the subject changed and hands data to its observers. */
    public static <T> void publish(ObservableSubject<T> subject, T data) {
        subject.setChanged();
        subject.notifyObservers(data);
    }
}
