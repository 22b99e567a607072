/*
 * Holds one static, mutable ThreadUnparker reference that starts as null.
 */
package app.core

object CoroutineDispatcherHolder {

    @JvmStatic
    internal var dispatcher: ThreadUnparker? = null
}
