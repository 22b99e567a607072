package app.core;

import rx.subjects.PublishSubject;

/**
 * Makes the change subjects of the device stores: a publish subject that many threads may feed.
 */
public final class Subjects {
    public static <T> ChangeSubject<T, T> create() {
        return new ChangeSubject<>(PublishSubject.<T>create());
    }
}
