package app.core

/**
 * A unit of work with no input and no result.
 */
internal interface Task2 {

    /**
     * Executes this task.
     */
    fun execute()
}
