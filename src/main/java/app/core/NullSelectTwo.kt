/*
 * Flow collector that throws NullPointerException on every emit, ignoring the value.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class NullSelectTwo : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
