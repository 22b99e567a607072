/*
 * Restarts the transfer from the current offset when a tail reply arrives during packet-loss mode
 * or before any chunk has been delivered.
 */
package app.core;

public class RestartSyncTask implements Runnable {

    public final SyncFileCallback owner;

    public RestartSyncTask(SyncFileCallback type) {
        this.owner = type;
    }

    @Override
    public void run() {
        owner.agent.startSyncFile(owner.date, owner.timeout, owner.endTime, true, owner.boolCallback, owner.headCallback, owner.tailCallback, owner.packetCallback);
    }
}
