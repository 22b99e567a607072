@file:JvmName("jy8")

package app.core

/**
 * Both functions always throw UnsupportedOperationException. a just delegates to b.
 */
fun a(): Nothing = b()

fun b(): Nothing =
        throw UnsupportedOperationException("Not supported for local property reference.")
