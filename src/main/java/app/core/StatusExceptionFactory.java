package app.core;

import com.google.android.gms.common.api.Status;

/**
 * An interface that produces an exception describing an api status.
 *
 * @see Status
 */
public interface StatusExceptionFactory {
    /**
     * Returns an Exception describing the given api status.
     */
    Exception toException(Status status);
}
