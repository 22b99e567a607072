/*
 * Flow collector whose emit always throws NullPointerException.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class SelectClauseEmpty : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
