package app.core

abstract class CoroutineTask : DispatcherBase() {
    var taskQueue: TaskQueue<ScheduledTask<*>>? = null
    /**
     * Packs two counts: each false increment adds 1, and each true increment adds 0x100000000.
     */
    var refCount: Long = 0
    private var shutdownWhenIdle = false

    /**
     * Hook called from [decrementUseCount] once the use count drops to zero after a `false` increment.
     */
    open fun shutdown() {}

    /**
     * Adds the task to the queue, creating the queue on first use.
     */
    fun enqueueTask(task: ScheduledTask<*>) {
        // The queue is created lazily, so a task that never enqueues work never allocates one.
        val taskQueue = taskQueue ?: TaskQueue<ScheduledTask<*>>().also { this.taskQueue = it }
        taskQueue.add(task)
    }

    /**
     * Returns 0 if there are queued tasks, or [Long.MAX_VALUE] otherwise.
     */
    open val nextNanoTime: Long
        get() = taskQueue?.let { if (it.isEmpty) Long.MAX_VALUE else 0 } ?: Long.MAX_VALUE

    /**
     * Whether the use count has reached at least one `true` increment.
     */
    fun isUseCountExhausted(): Boolean {
        // True when the count reaches 0x100000000, the size of one true increment.
        return refCount >= getUnitIncrement(true)
    }

    val isQueueEmpty: Boolean
        /**
         * Checks whether the task queue is absent or empty.
         */
        get() = taskQueue?.isEmpty ?: true

    /**
     * Increment the use count on this CoroutineTask.
     * @param fromRuby selects the increment size; `false` also makes [decrementUseCount] call
     * [shutdown] once the use count drops to zero.
     */
    fun incrementUseCount(fromRuby: Boolean = false) {
        refCount += getUnitIncrement(fromRuby)
        // This flag is never cleared, so every later drop to zero calls shutdown.
        if (!fromRuby) shutdownWhenIdle = true
    }

    /**
     * Decrement the use count on this CoroutineTask and call [shutdown] when it drops to zero
     * after a `false` increment.
     * @param fromRuby selects the decrement size.
     */
    fun decrementUseCount(fromRuby: Boolean) {
        refCount -= getUnitIncrement(fromRuby)
        // Shutdown happens only once the combined count falls to zero or below.
        if (refCount > 0) return
        if (CoroutineDebugFlags.getAssertionsEnabled()) {
            // A negative count means more decrements than increments, and it is only caught when
            // assertions are on.
            if (refCount != 0L) throw AssertionError()
        }
        if (shutdownWhenIdle) shutdown()
    }

    private fun getUnitIncrement(fromRuby: Boolean): Long {
        return if (fromRuby) 0x100000000L else 0x1L
    }

    /**
     * Takes the next queued task, if there is one, and runs it.
     * @return Whether or not a task was run
     */
    fun runNextTask(): Boolean {
        val taskQueue = this.taskQueue
        if (taskQueue != null) {
            // A null from removeFirst means the queue is empty, so no task runs.
            val task = taskQueue.removeFirst() ?: return false
            task.run()
            return true
        }

        return false
    }
}
