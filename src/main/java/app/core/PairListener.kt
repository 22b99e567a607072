package app.core

/**
 * A unit of work with no input and no result.
 */
internal interface PairListener {

    /**
     * Executes this task.
     */
    fun execute()
}
