/*
 * An abstract key that matches itself or its stored key a by identity, and uses b to convert
 * elements into E.
 */
package app.core

abstract class jw8<B : nw8.b, E : B> : nw8.c<E> {
    @JvmField
    var a: nw8.c<*>? = null

    @JvmField
    var b: ox8<nw8.b, E>? = null

    fun a(key: nw8.c<*>): Boolean {
        return key === this || a === key
    }

    @Suppress("UNCHECKED_CAST")
    fun b(element: nw8.b): E {
        // b must be set first; a null b makes !! throw NullPointerException, and the result is
        // cast to E without a check.
        return b!!.invoke(element) as E
    }
}
