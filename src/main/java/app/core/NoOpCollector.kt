/*
 * A Flow of Nothing whose collect throws NullPointerException instead of completing.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class NoOpCollector : Flow<Nothing> {
    // Always fails.
    override suspend fun collect(collector: FlowCollector<Nothing>) {
        throw NullPointerException()
    }
}
