package app.core

/**
 * childList may be null.
 */
interface JobLike {
    /** Whether this is active. */
    val isActive: Boolean

    /** The child list. */
    val childList: ChildList?
}
