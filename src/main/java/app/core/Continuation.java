/*
 * Callback contract that maps a finished Task<TResult> to a continuation value.
 */
package app.core;

import com.google.android.gms.tasks.Task;

public interface Continuation<TResult, TContinuationResult> {

    TContinuationResult then(Task<TResult> task) throws Exception;
}
