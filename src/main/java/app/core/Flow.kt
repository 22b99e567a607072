/*
 * Minimal flow contract with one suspend collect that receives a FlowCollector.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

public interface Flow<out T> {
    public suspend fun collect(collector: FlowCollector<T>)
}
