/*
 * Handles the reply to ResendTask's sync-state request. Whatever the reply holds, if no restart
 * has been scheduled yet it stops the timeout watch, marks the restart and posts a
 * ResendRestartTask.
 */
package app.core;

public class ResendStatusCallback implements BleResponseCallback<ControlResponse> {

    public final ResendTask ownerHolder;

    public ResendStatusCallback(ResendTask ownerHolder) {
        this.ownerHolder = ownerHolder;
    }

    @Override
    public void onResult(ControlResponse result) {
        if (this.ownerHolder.ownerHolder.restartSync) {
            return;
        }
        this.ownerHolder.ownerHolder.stopTimeoutWatch();
        this.ownerHolder.ownerHolder.restartSync = true;
        ThreadPool.execute(new ResendRestartTask(ResendStatusCallback.this), "syncFileStart");
    }
}
