/*
 * Flow that holds an array of flows and a transform function. Collecting it throws
 * NullPointerException without reading either field.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class MergedFlow :  Flow<Any?> {
    var flows: Array<Flow<Any?>>? = null
    var transform: Function2<*, *, *>? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }

}
