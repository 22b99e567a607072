/*
 * Base class for a coroutine dispatcher that acts as a continuation interceptor. Because it is
 * keyed by ContinuationInterceptor.Key, it replaces any other interceptor in a context. Each
 * continuation is wrapped in a DispatchedContinuation, and subclasses supply dispatch to schedule
 * the blocks.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class DispatcherBase : AbstractCoroutineContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {

    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // The unchecked cast expects continuations made by interceptContinuation; any other type
        // throws ClassCastException.
        val dispatched = continuation as DispatchedContinuation<*>
        dispatched.reusableContinuation()?.release()
    }

    /**
     * Returns whether the coroutine should be dispatched in [context].
     * The default implementation returns `true`.
     */
    public open fun shouldDispatch(context: CoroutineContext): Boolean = true

    /**
     * Schedules the execution of the [block].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Schedules the execution of the [block] through [dispatch].
     */
    public open fun redispatch(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }

    /**
     * Both supertypes define get, so Kotlin needs an explicit choice; ContinuationInterceptor's
     * version also resolves polymorphic keys.
     */
    public override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super<ContinuationInterceptor>.get(key)

    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super<ContinuationInterceptor>.minusKey(key)

    public override fun toString(): String = "${DebugNames.simpleClassName(this)}@${DebugNames.hexAddress(this)}"
}
