/*
 * Abstraction over time reading, thread parking and unparking, park hooks, task wrapping and
 * reset, so that implementations can supply each of these.
 */
package app.core

internal interface ThreadUnparker {
    fun currentTimeNanos(): Long
    fun parkNanos(blocker: Any?, nanos: Long)
    fun unpark(thread: Thread)
    fun beforePark()
    fun afterPark()
    fun wrap(task: Runnable): Runnable
    fun reset()
    fun park()
}
