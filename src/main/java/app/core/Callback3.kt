package app.core

/**
 * A marker interface with no members; R is declared contravariant.
 */
interface Callback3<in R>
