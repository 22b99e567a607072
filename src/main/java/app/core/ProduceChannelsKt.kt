package app.core

import kotlinx.coroutines.CoroutineStart
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Creates a channel and starts a coroutine that sends elements to it from [block].
 */
public fun <E> w19.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    block: suspend c49<E>.() -> Unit
): e49<E> {
    // Capacity defaults to 0 when the caller passes none.
    val channel = v39.a<E>(capacity)
    val newContext = q19.c(this, context) // context for coroutine
    val coroutine = b49(newContext, channel)
    // The coroutine itself is passed as the receiver for block, and that same object is returned
    // as the e49 handle.
    coroutine.y0(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine
}
