/*
 * Wraps one locked value; toString renders it as Empty[value].
 */
package app.core

internal class EmptyState2(
    @JvmField val locked: Any
) {
    override fun toString(): String = "Empty[$locked]"
}
