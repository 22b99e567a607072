/*
 * Delivers a tail response, or null when parsing failed, to the owner's tailCallback on the thread
 * that runs it.
 */
package app.core;

public class TailRspCallbackTask implements Runnable {
    public final SyncFileCallback owner;
    public final FileTailResponse result;

    public TailRspCallbackTask(SyncFileCallback ownerHolder, FileTailResponse result) {
        this.owner = ownerHolder;
        this.result = result;
    }

    @Override
    public void run() {
        owner.tailCallback.onResult(result);
    }
}
