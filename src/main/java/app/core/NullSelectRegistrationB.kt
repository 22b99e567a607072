/*
 * A collector that rejects every emitted value by throwing NullPointerException.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class NullSelectRegistrationB : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
