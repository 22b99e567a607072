/*
 * Counts SYNC_STOP_TIME down in 10 ms sleeps and exits quietly if the watch is stopped meanwhile.
 * When the count drops below 0 while packet-loss mode is on and the watch is still active, it
 * schedules a single TimeoutRestartTask. In every case where the count runs out, it then stops the
 * watch.
 */
package app.core;

public class TimeoutWatchTask implements Runnable {

    public final SyncFileCallback owner;

    public TimeoutWatchTask(SyncFileCallback type) {
        this.owner = type;
    }

    @Override
    public void run() {
        while (true) {

            if (owner.SYNC_STOP_TIME < 0) {
                break;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Logger.exception("BleAgentImpl", e);
            }

            // Starting from 5000, the count reaches -10 after 501 steps, about 5 s. An interrupted
            // sleep is logged and still counts as a step.
            owner.SYNC_STOP_TIME = (long) (((double) owner.SYNC_STOP_TIME) - 10.0d);

            if (owner.timeoutExecutor == null || owner.timeoutExecutor.isShutdown()) {
                return;
            }

        }
        if (owner.agent.packetLossStopSync) {
            if (owner.timeoutExecutor != null && !owner.timeoutExecutor.isShutdown()) {
                if (owner.restartSync) {
                    return;
                }
                owner.restartSync = true;
                owner.agent.logInfo("---handleMessage isPacketLossStopSync---");
                ThreadPool.execute(new TimeoutRestartTask(TimeoutWatchTask.this), "syncFileStart");
            }
        }
        owner.stopTimeoutWatch();
    }
}
