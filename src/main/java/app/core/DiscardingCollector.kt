package app.core

import kotlinx.coroutines.flow.FlowCollector

public class DiscardingCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every value, null included, is discarded.
    }
}
