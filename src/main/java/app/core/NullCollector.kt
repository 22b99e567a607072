/*
 * Collector whose emit throws NullPointerException for every value, null included.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

public class NullCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
