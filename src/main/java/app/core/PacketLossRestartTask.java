/*
 * Restarts its SyncFileCallback's transfer from the current offset, with sendFailRetry true, after
 * an empty packet arrives during packet-loss mode.
 */
package app.core;

public class PacketLossRestartTask implements Runnable {

    public final SyncFileCallback owner;

    public PacketLossRestartTask(SyncFileCallback type) {
        owner = type;
    }

    @Override
    public void run() {
        owner.agent.startSyncFile(owner.date, owner.timeout, owner.endTime, true, owner.boolCallback, owner.headCallback, owner.tailCallback, owner.packetCallback);
    }
}
