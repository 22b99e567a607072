/*
 * A Flow whose collection always throws NullPointerException; its factories array and its combiner
 * both start as null.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class SelectFactoryGroup : Flow<Any?> {
    private var factories: Array<out Flow<Any?>?>? = null
    private var combiner: SelectResult<Array<out Any?>, Any?, Any?>? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        throw NullPointerException()
    }
}
