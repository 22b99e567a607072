package app.core

import kotlin.coroutines.Continuation

/**
 * Extends Continuation, so it can also be resumed through resumeWith.
 */
public interface a19<in T> : Continuation<T> {
    fun tryResume(value: T, marker: Any? = null): Any?
    fun e(handler: (Throwable?) -> Unit)
    fun h(exception: Throwable): Any?
    fun u(token: Any?)
}
