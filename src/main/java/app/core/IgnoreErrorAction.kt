package app.core

/**
 * Simple consumer ignoring the thrown error.
 */
object IgnoreErrorAction : (Throwable) -> Unit {
    /**
     * Swallows every error, so failures are neither logged nor rethrown.
     */
    override fun invoke(t: Throwable) {
    }
}
