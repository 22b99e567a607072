/*
 * Delivers onSuccess to a retry task's callback. When useWeakRef is set it goes through the weak
 * reference, and nothing is delivered if that referent is gone.
 */
package app.core

class FinishRunnable(val invokeCallback: InvokeCallback) : Runnable {
  override fun run() {
    val task = invokeCallback.invokeTask.retryTask
    if (task.useWeakRef) {
      val callback = task.callbackRef.get()
      callback?.onSuccess()
    } else {
      task.callback.onSuccess()
    }
  }
}
