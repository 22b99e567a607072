/*
 * Receives the exception that caused an operation to fail.
 */
package app.core;

public interface FailureCallback {

    public abstract void onFailure(Exception exception);
}
