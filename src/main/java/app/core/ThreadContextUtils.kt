/*
 * Switches thread-local state for every ThreadContextElement in a coroutine context and switches
 * it back afterwards. Elements are first counted into a token: 0 when there are none, the element
 * itself when there is one, and an Int from 2 upward otherwise. updateThreadContext turns that
 * token into saved state, and restoreThreadContext must be given that same saved state for the
 * same context.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

object ThreadContextUtils {

    val countAccumulator: SelectResult<Any?, Element, Any?> = ElementCounter

    /**
     * Example: with elements A and B the fold gives 0, then A, then 2; the fold never yields null,
     * so the non-null assertion holds.
     */
    fun countThreadElements(context: CoroutineContext): Any {
        return context.fold(0, countAccumulator)!!
    }

    private val threadElementFinder = ThreadElementFinder

    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        var oState = oldState
        if (oState == null) oState = countThreadElements(context)
        return when (oState) {
            // Returned with no elements, so the restore step can return at once.
            0 -> zeroMarker
            is Int -> context.fold(ThreadState(context, oState), threadStateUpdater)
            else -> (oState as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }

    private val threadStateUpdater = ThreadStateUpdater

    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        when (oldState) {
            zeroMarker -> return
            is ThreadState -> {
                // start is called on the saved state before the fold hands each element the value
                // from take, in the same element order the update fold used.
                oldState.start()
                context.fold(oldState, threadStateRestorer)
            }
            else -> {
                // A single element was saved directly, so the restore step finds the first
                // ThreadContextElement in the context and gives it back its old value.
                val element = context.fold(null, threadElementFinder)
                (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
            }
        }
    }

    private val threadStateRestorer = ThreadStateRestorer

    private val zeroMarker = Symbol("ZERO")

    private object ElementCounter : SelectResult<Any?, Element, Any?> {
        override fun invoke(countAll: Any?, element: Element): Any? {
            if (element !is ThreadContextElement<*>) return countAll
            // When the accumulator holds the lone element found earlier, that counts as 1, so the
            // second element turns it into 2.
            val countThis = countAll as? Int ?: 1
            return if (countThis == 0) element else countThis + 1
        }
    }

    private object ThreadElementFinder :
        SelectResult<ThreadContextElement<*>?, Element, ThreadContextElement<*>?> {
        override fun invoke(
            candidate: ThreadContextElement<*>?,
            element: Element
        ) = candidate ?: (element as? ThreadContextElement<*>)
    }

    private object ThreadStateUpdater :
        SelectResult<ThreadState, Element, ThreadState> {
        override fun invoke(state: ThreadState, element: Element): ThreadState {
            if (element is ThreadContextElement<*>) {
                val oldValue = element.updateThreadContext(state.context)
                // Each element's previous value is appended in fold order, so the restore step can
                // return them element by element.
                state.append(oldValue)
            }
            return state
        }
    }

    private object ThreadStateRestorer :
        SelectResult<ThreadState, Element, ThreadState> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(state: ThreadState, element: Element): ThreadState {
            if (element is ThreadContextElement<*>)
                (element as ThreadContextElement<Any?>).restoreThreadContext(state.context, state.take())
            return state
        }
    }
}
