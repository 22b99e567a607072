package app.core;

/**
 * A value being loaded, loaded, or failed with an error (the last known value kept).
 */
public class Resource2<T, E> {

    public enum Status {
        LOADING, SUCCESS, ERROR
    }

    private final Status status;
    private final T data;
    private final E error;

    public Resource2(Status status, T data, E error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T, E> Resource2<T, E> loading(T data) {
        return new Resource2<>(Status.LOADING, data, null);
    }

    public static <T, E> Resource2<T, E> success(T data) {
        return new Resource2<>(Status.SUCCESS, data, null);
    }

    public static <T, E> Resource2<T, E> error(T data, E error) {
        return new Resource2<>(Status.ERROR, data, error);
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
