/*
 * Creates a new DefaultChannel on each call, typed as SuspendCallable.
 */
package app.core

object ObjectFactory {
    fun <T> createSubject(): SuspendCallable<Any?, T> {
        return DefaultChannel<T>()
    }
}
