/*
 * Restarts the transfer after the file sync state reply arrives. It reaches the SyncFileCallback
 * through ResendStatusCallback and ResendTask and resumes from that callback's current offset with
 * sendFailRetry true.
 */
package app.core;

public class ResendRestartTask implements Runnable {

    public final ResendStatusCallback owner;

    public ResendRestartTask(ResendStatusCallback type) {
        this.owner = type;
    }

    @Override
    public void run() {
        owner.ownerHolder.ownerHolder.agent.startSyncFile(owner.ownerHolder.ownerHolder.date, owner.ownerHolder.ownerHolder.timeout, owner.ownerHolder.ownerHolder.endTime, true, owner.ownerHolder.ownerHolder.boolCallback, owner.ownerHolder.ownerHolder.headCallback, owner.ownerHolder.ownerHolder.tailCallback, owner.ownerHolder.ownerHolder.packetCallback);
    }
}
