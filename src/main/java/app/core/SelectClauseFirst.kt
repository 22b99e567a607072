package app.core

internal class SelectClauseFirst : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Collecting always throws NullPointerException before the collector gets any value.
        throw NullPointerException()
    }
}
