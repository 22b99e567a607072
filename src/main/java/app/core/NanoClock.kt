package app.core

/**
 * A global source for time measurement in nanoseconds,
 * as it uses [System.nanoTime] for actual time acquisition.
 */
object NanoClock : NanoClockBase() {
    /**
     * Only differences between two readings are meaningful; the origin is arbitrary.
     */
    override fun now(): Long = System.nanoTime()
}
