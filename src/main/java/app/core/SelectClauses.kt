/*
 * Flow holding a select result and alternative flows in mutable nullable fields, while collect
 * always throws NullPointerException.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class SelectClauses<T>: Flow<T> {
    @JvmField var selectResult: SelectResult<*, *, *>? = null
    @JvmField var alternatives: Array<Flow<T>>? = null

    override suspend fun collect(collector: FlowCollector<T>) {
        throw NullPointerException()
    }
}
