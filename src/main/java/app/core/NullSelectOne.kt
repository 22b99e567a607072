package app.core

internal class NullSelectOne : FlowCollector<Any?> {
    /**
     * Every emitted value, null included, throws NullPointerException.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
