/*
 * Defines a callback that takes a result and exposes its coroutine context.
 */
package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Continuation of the callback.
 */
internal interface ContinuationCallback<T : Any?> {
    fun resumeWith(result: Any?)
    val context: CoroutineContext
}
