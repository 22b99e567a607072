/*
 * Flow whose collect throws NullPointerException at once and never emits.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

// NullFlow-A：抛异常
class NullFlowA : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
