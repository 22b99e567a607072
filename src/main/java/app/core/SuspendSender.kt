/*
 * A contract for a value sink that offers both a suspending send and a plain deliver.
 */
package app.core

internal interface SuspendSender {
    suspend fun send(value: Any?)

    fun deliver(value: Any?)
}
