/*
 * Handles the device's reply to the finish command for one SendFinishTask.
 */
package app.core;

class SendFinishResponseCallback implements DataCallback {
    private final SendFinishTask task;

    public SendFinishResponseCallback(SendFinishTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(byte[] data) {
        // Only the first reply acts: shutting the task's pool and setting resultReceived ends its
        // retry loop, and later replies find the pool already shut down.
        if (!task.executor.isShutdown()) {
            task.executor.shutdown();
            Logger.info("OtaPushHelper", "sendFinish executorService purge isResult");

            task.resultReceived = true;
            OtaFinishResponse response = null;
            try {
                response = new OtaFinishResponse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A reply that fails to parse or carries another CRC still ends the retries but
            // reports nothing. With a match, status 0 calls onSuccess and any other status goes
            // through the helper's status mapping; both are skipped after an interrupt.
            if (response != null && response.getCrc() == OtaPushHelper.getFileCrc(task.helper)) {
                if (!OtaPushHelper.isInterrupted(task.helper)
                        && OtaPushHelper.getListener(task.helper) != null) {
                    int errorCode = response.getStatus();
                    if (errorCode == 0) {
                        OtaPushHelper.getListener(task.helper).onSuccess();
                    } else {
                        OtaPushHelper.reportError(task.helper, errorCode);
                    }
                }
            }
        }
    }
}
