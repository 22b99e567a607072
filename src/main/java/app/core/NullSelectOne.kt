/*
 * Flow collector whose emit always throws NullPointerException, whatever the value.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class NullSelectOne : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
