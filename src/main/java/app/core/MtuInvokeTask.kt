/*
 * Issues one MTU request for the retry task's device and requested size.
 */
package app.core

class MtuInvokeTask(val retryTask: MtuRetryTask) : Runnable {
  override fun run() {
    EarbudsBleManager.getInstance().setMtu(retryTask.device, retryTask.mtu, MtuInvokeCallback(this))
  }
}
