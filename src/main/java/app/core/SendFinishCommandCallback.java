/*
 * Gets the finish command's send result: it clears waitingForAck so SendFinishTask stops waiting
 * early, and on a non-zero status reports OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL unless the push was
 * interrupted.
 */
package app.core;

import com.torsatec.penblesdk.Constants.OtaPushError;

class SendFinishCommandCallback implements CommandSendCallback {
    private final SendFinishTask task;

    public SendFinishCommandCallback(SendFinishTask task) {
        this.task = task;
    }

    @Override
    public void onSendResult(byte[] response, int status) {
        task.waitingForAck = false; // 命令应答到达

        if (status != 0
                && !OtaPushHelper.isInterrupted(task.helper)
                && OtaPushHelper.getListener(task.helper) != null) {
            OtaPushHelper.getListener(task.helper)
                    .onError(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_COMMAND_FAIL);
        }
    }

}
