@file:JvmName("j89")

package app.core

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Null when this runtime does not have the method.
 */
private val removeOnCancelPolicy = try {
    ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", Boolean::class.javaPrimitiveType)
} catch (e: Throwable) {
    null
}

/**
 * Membership is by identity (===), not equals. i is the expected maximum size.
 */
fun <E> a(i: Int): MutableSet<E> =
    Collections.newSetFromMap(IdentityHashMap<E, Boolean>(i))
