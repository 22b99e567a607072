package app.core

/**
 * Non-dispatched delegates always get a new TaskHandle; dispatched ones first try to reuse a
 * claimed continuation.
 */
internal fun <T> CancellableContinuation(delegate: ContinuationCallback<T>): TaskHandle<T> {
    if (delegate !is DispatchedContinuation<T>) return TaskHandle(delegate, 0)
    val cancellable = delegate.claimReusableCancellableContinuation()
    // Reuse the claimed continuation only if its state could be reset
    if (cancellable != null && cancellable.tryMakeCancellable()) return cancellable
    return TaskHandle(delegate, 0)
}

internal fun CancellableHandle<*>.removeOnCancellation(node: AbstractTask) {
    invokeOnCancellation(RemoveOnCancelHandler(node))
}
