/*
 * Reads the coroutine debug properties once, when the object is first used, and keeps the results
 * as fixed flags next to a shared atomic id counter.
 */
package app.core

import java.util.concurrent.atomic.AtomicLong

object CoroutineDebugFlags {
    val assertionsEnabled = false

    /**
     * Any value other than null, off, auto, empty or on makes object initialization throw.
     */
    val DEBUG = System.getProperty("kotlinx.coroutines.debug").let { value ->
        when (value) {
            null, "off", "auto" -> false
            "", "on" -> true
            else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$value'")
        }
    }

    val RECOVER_STACK_TRACES = DEBUG && (System.getProperty("kotlinx.coroutines.stacktrace.recovery")?.toBoolean() ?: true)

    val coroutineIdCounter = AtomicLong(0L)
}
