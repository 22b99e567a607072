/*
 * Event loop tied to the thread returned by getEventThread. It hands delayed tasks to the shared
 * main loop and wakes its own thread when called from other threads.
 */
package app.core

import java.util.concurrent.locks.LockSupport

abstract class ThreadBoundEventLoop : CoroutineTask() {
  abstract fun getEventThread(): Thread

  fun scheduleDelayedTask(time: Long, delayedTask: DelayedTaskQueue.DelayedTask) {
    // The shared loop must never hand a delayed task over to itself
    if (CoroutineDebugFlags.assertionsEnabled && this === MainThreadEventLoop.mainLoop) {
      throw AssertionError()
    }
    MainThreadEventLoop.mainLoop.enqueue(time, delayedTask)
  }

  fun unparkIfNeeded() {
    val eventThread = getEventThread()
    // Calls made on the event thread itself skip unparking; LockSupport is used when no dispatcher
    // is set.
    if (Thread.currentThread() !== eventThread) {
      CoroutineDispatcherHolder.dispatcher?.unpark(eventThread) ?:
          LockSupport.unpark(eventThread)
    }
  }
}
