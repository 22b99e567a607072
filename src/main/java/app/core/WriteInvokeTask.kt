/*
 * Issues one write of the retry task's data, passing its write flag, split flag and interval, with
 * a fresh WriteInvokeCallback.
 */
package app.core

class WriteInvokeTask(val retryTask: WriteRetryTask) : Runnable {
  override fun run() {
    EarbudsBleManager.getInstance().write(retryTask.device, retryTask.key, retryTask.uuid,
        retryTask.data, retryTask.writeFlag, retryTask.splitFlag, retryTask.interval,
        WriteInvokeCallback(this))
  }
}
