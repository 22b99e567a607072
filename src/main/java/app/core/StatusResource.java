/*
 * Wraps a value with its loading state. The static factories fix the status: only error carries an
 * error object, and the other two leave it null. Every state may carry data, so a reload or a
 * failure can still show the last known value.
 */
package app.core;

/**
 * A value being loaded, loaded, or failed with an error (the last known value kept).
 */
public class StatusResource<T, E> {

    public enum Status {
        LOADING, SUCCESS, ERROR
    }

    private final Status status;
    private final T data;
    private final E error;

    public StatusResource(Status status, T data, E error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T, E> StatusResource<T, E> loading(T data) {
        return new StatusResource<>(Status.LOADING, data, null);
    }

    public static <T, E> StatusResource<T, E> success(T data) {
        return new StatusResource<>(Status.SUCCESS, data, null);
    }

    public static <T, E> StatusResource<T, E> error(T data, E error) {
        return new StatusResource<>(Status.ERROR, data, error);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public E getError() {
        return error;
    }
}
