package app.core

/**
 * A function that takes three arguments and returns a result.
 */
interface TriFunction<P1, P2, P3, R> : Function<R> {
    /**
     * Arguments arrive in declared order: t is P1, u is P2, v is P3.
     */
    fun invoke(t: P1, u: P2, v: P3): R
}
