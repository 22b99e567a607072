/*
 * Handler bound to a job that always reports active with no list; dispose removes this node from
 * the job, cast to JobSupport.
 */
package app.core

internal abstract class JobDisposableHandle<out J  : Job>(
    @JvmField val job: J
) : ThrowableHandler(), Disposable2, JobLike {
    override val isActive: Boolean get() = true
    override val list: HandlerList? get() = null
    override fun dispose() = (job as JobSupport).removeNode(this)
}
