/*
 * Sending side of a channel. It offers a suspending send and a close with an optional cause that
 * returns a Boolean result.
 */
package app.core

public interface SendChannel<in E> {

    public suspend fun send(element: E)
    public fun close(cause: Throwable? = null): Boolean
}
