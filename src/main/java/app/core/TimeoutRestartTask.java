/*
 * Restarts the transfer from the owning SyncFileCallback's current offset, with sendFailRetry
 * true, when the countdown expires during packet-loss mode.
 */
package app.core;

public class TimeoutRestartTask implements Runnable {

    public final TimeoutWatchTask owner;

    public TimeoutRestartTask(TimeoutWatchTask type) {
        this.owner = type;
    }

    @Override
    public void run() {
        owner.owner.agent.startSyncFile(owner.owner.date, owner.owner.timeout, owner.owner.endTime, true, owner.owner.boolCallback, owner.owner.headCallback, owner.owner.tailCallback, owner.owner.packetCallback);
    }
}
