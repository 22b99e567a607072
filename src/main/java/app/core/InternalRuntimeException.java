/*
 * Wraps any throwable in an unchecked exception with a fixed message, keeping the throwable as the
 * cause.
 */
package app.core;

public final class InternalRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -7530898992688511851L;

    public InternalRuntimeException(Throwable cause) {
        super("Unexpected exception thrown by non-Glide code", cause);
    }
}
