/*
 * Runs an operation descriptor's step around a consensus value that is set only once. perform
 * calls prepare and then decide while no value is set, and afterwards completes with whichever
 * value won. The value starts at a no-decision marker and is swapped by compare-and-set through
 * the shared field updater. Because of this, every thread that helps the same operation completes
 * with the same value.
 */
package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal abstract class AtomicDecideOp<in T> : OpDescriptor() {
    @Volatile
    private var _consensus: Any? = AtomicDecisions.noDecision

    companion object {
        @JvmField
        val updater = AtomicReferenceFieldUpdater.newUpdater(
                AtomicDecideOp::class.java, Any::class.java, "_consensus")
    }

    final override fun perform(affected: Any?): Any? {
        // Move to decision stage if not already there

        @Suppress("UNCHECKED_CAST")
        affected as T
        // When the value is already set, prepare is skipped. Late helpers only run complete with
        // the stored value.
        var consensus = this._consensus
        if (consensus === AtomicDecisions.noDecision) {
            consensus = decide(prepare(affected))
        }
        complete(affected, consensus)
        return consensus
    }

    abstract fun prepare(affected: T): Any?
    abstract fun complete(affected: T, failure: Any?)

    fun decide(decision: Any?): Any? {
        assert { decision !== AtomicDecisions.noDecision }
        // Assert: consensus can be made only once
        val current = this._consensus
        if (current !== AtomicDecisions.noDecision) return current
        // When the compare-and-set loses, the value another thread stored is returned. A caller's
        // rejected decision is never reported as the outcome.
        return if (updater.compareAndSet(this, AtomicDecisions.noDecision, decision)) decision else this._consensus
    }

    fun isDecided(): Boolean = _consensus !== AtomicDecisions.noDecision

    override val atomicOp get(): AtomicDecideOp<*> = this

    open fun retryDelay(): Long = 0
}
