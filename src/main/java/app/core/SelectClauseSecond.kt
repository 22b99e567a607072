/*
 * Flow whose collect always throws NullPointerException.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class SelectClauseSecond : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
