/*
 * Runs on the session executor to start the next read attempt, which first waits 64 ms.
 */
package app.core

class HealthRetryRunnable(val invokeCallback: HealthInvokeCallback) : Runnable {
  override fun run() {
    invokeCallback.invokeTask.retryTask.retry()
  }
}
