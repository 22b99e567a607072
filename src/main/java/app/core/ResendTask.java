/*
 * After a gap, requests the file sync state, then raises packetLossStopSync, which that request
 * clears, and starts the 5-second countdown.
 */
package app.core;

public class ResendTask implements Runnable {

    public final SyncFileCallback ownerHolder;

    public ResendTask(SyncFileCallback ownerHolder) {
        this.ownerHolder = ownerHolder;
    }

    @Override
    public void run() {
        ownerHolder.agent.requestFileSyncState(null, new ResendStatusCallback(this));
        ownerHolder.agent.packetLossStopSync = true;
        ownerHolder.startTimeoutWatch();
    }
}
