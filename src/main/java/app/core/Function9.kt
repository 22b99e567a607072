package app.core

/**
 * Contravariant in its eight inputs and covariant in R, which it passes to Callback3.
 */
interface Function9<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, out R>
    : Function<R>
