/*
 * Flow whose collect always throws NullPointerException and never calls the collector.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class NullSelectThree : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
