package app.core;

/**
 * Hears the data an {@link ObservableSubject} publishes.
 */
public interface Observer2<T> {
    void update(ObservableSubject<T> subject, T data);
}
