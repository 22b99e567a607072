/*
 * Job-like state with no child list whose only data is the active flag. toString prints Active or
 * New.
 */
package app.core

class EmptyState(private val active: Boolean) : JobLike {
    override val isActive: Boolean get() = active
    override val childList: ChildList? get() = null
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
