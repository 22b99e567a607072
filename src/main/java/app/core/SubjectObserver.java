package app.core;

/**
 * Hears the data an {@link ObservableSubject} publishes.
 */
public interface SubjectObserver<T> {
    void update(ObservableSubject<T> subject, T data);
}
