/*
 * Flow holding arrays of flows and a scope, whose collect throws NullPointerException without
 * reading either field.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class CombinedFlow2 : Flow<Any?> {
    @JvmField
    var flows: Array<Flow<*>>? = null
    @JvmField
    var context: Scope? = null
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
