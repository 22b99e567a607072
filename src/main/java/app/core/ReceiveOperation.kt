package app.core

/**
 * Base receive task whose tryResumeValue always returns offerSuccess; subclasses must handle
 * closing.
 */
internal abstract class ReceiveOperation<in E>: AbstractTask(), Receive<E> {
    override fun tryResumeValue(): Any? = offerSuccess
    abstract fun onClosed(closed: CancellableContinuation2<*>)
}
