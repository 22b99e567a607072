package app.core

internal class NullSelectTwo : FlowCollector<Any?> {
    /**
     * Emitting anything always fails with NullPointerException; nothing is collected.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
