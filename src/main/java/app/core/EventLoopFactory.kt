/*
 * Builds a ThreadElement bound to whichever thread calls createEventLoop.
 */
package app.core

object EventLoopFactory {
  @JvmStatic
  fun createEventLoop(): CoroutineTask = ThreadElement(Thread.currentThread())
}
