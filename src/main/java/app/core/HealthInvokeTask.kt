/*
 * Issues one read of the retry task's characteristic, with a new HealthInvokeCallback that links
 * the result back to this attempt.
 */
package app.core

class HealthInvokeTask(val retryTask: HealthRetryTask) : Runnable {
  override fun run() {
    EarbudsBleManager.getInstance().read(
        retryTask.device,
        retryTask.key,
        retryTask.uuid,
        HealthInvokeCallback(this))
  }
}
