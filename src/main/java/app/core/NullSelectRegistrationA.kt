package app.core

internal class NullSelectRegistrationA : FlowCollector<Any?> {
    /**
     * Every call throws NullPointerException, whatever the value.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
