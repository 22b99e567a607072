/*
 * Task base whose isUnsupported getter throws UnsupportedOperationException; being final,
 * subclasses cannot override it.
 */
package app.core

open class UnsupportedTask : AbstractTask() {
    final override val isUnsupported: Boolean
        get() = throw UnsupportedOperationException()
}
