/*
 * A Flow whose collection always throws NullPointerException before anything is emitted.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class NullSelectFactory : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
