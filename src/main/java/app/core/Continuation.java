package app.core;

public interface Continuation<TResult, TContinuationResult> {

    /**
     * Maps the given task's outcome to a new result and may throw any exception.
     */
    TContinuationResult then(ApiTask<TResult> task) throws Exception;
}
