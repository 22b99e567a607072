/*
 * Singleton task source reporting the non-blocking task mode, with shutdown doing nothing.
 */
package app.core

import kotlinx.coroutines.scheduling.TaskMode

object NonBlockingScheduler : TaskSource {
    override fun shutdown() {}
    override val taskMode: TaskMode = TaskMode.NON_BLOCKING
}
