/*
 * Issues one notify enable or disable request for the retry task, with a fresh InvokeCallback tied
 * to it.
 */
package app.core

class InvokeTask(val retryTask: RetryTask) : Runnable {
  override fun run() {
    EarbudsBleManager.getInstance().notify(retryTask.device, retryTask.key,
        retryTask.uuid, retryTask.notifyEnable, InvokeCallback(this))
  }
}
