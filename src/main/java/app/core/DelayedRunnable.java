/*
 * A Runnable that passes its stored scheduler and timestamp to TaskScheduler.runDelayed when run.
 */
package app.core;

public final class DelayedRunnable implements Runnable {
    public TaskScheduler owner;
    public long timestamp;

    public DelayedRunnable(TaskScheduler owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        TaskScheduler.runDelayed(this.owner, this.timestamp);
    }
}
