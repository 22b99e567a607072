/*
 * Static fold over a Flow that forwards every argument, including the continuation, to
 * FlowKt__ReduceKt.a and returns its result.
 */
package app.core;

import kotlinx.coroutines.flow.FlowKt__ReduceKt;

public final class ReduceFlowKt {
    public static final <T, R> Object fold(Flow<? extends T> flow, R initial, TriFunction<? super R, ? super T, ? super ContinuationCallback<? super R>, ?> operation, ContinuationCallback<? super R> continuation) {
        return FlowKt__ReduceKt.a(flow, initial, operation, continuation);
    }
}
