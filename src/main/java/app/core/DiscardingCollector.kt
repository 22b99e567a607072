package app.core

import kotlinx.coroutines.flow.FlowCollector

public class DiscardingCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Emitting any value, null included, always throws NullPointerException.
        throw NullPointerException()
    }
}
