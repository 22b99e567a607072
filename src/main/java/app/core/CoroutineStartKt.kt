/*
 * Starts a suspend lambda as a coroutine, with or without a receiver. Each version creates the
 * coroutine without interception, wraps it with the completion's interceptor, and resumes it
 * cancellably with Unit. Any exception thrown while creating or dispatching is delivered to
 * completion as a failure instead of reaching the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Failures while creating or dispatching the coroutine are passed to the completion
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
