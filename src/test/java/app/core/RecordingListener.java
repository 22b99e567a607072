/*
 * Records recognizer callbacks in volatile fields, so a test thread that waits on done sees values
 * written by the recognizer's thread.
 */
package app.core;

import java.util.concurrent.CountDownLatch;

/** Collects what a recognition tells its caller; done counts down at a result, error or cancel. */
class RecordingListener implements RecognizerListener {
    /**
     * A count of one means the first result, error or cancel releases the waiter; any later
     * terminal call leaves it at zero.
     */
    final CountDownLatch done = new CountDownLatch(1);
    volatile int starts;
    volatile String notice;
    volatile String result;
    /**
     * -1 means onError has not been called; a real code replaces it.
     */
    volatile int error = -1;
    volatile boolean cancelled;

    @Override
    public void onStart() {
        // Counted rather than flagged, so a test can assert onStart ran exactly once or not at
        // all.
        starts++;
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onCancel() {
        cancelled = true;
        done.countDown();
    }

    @Override
    public void onError(int errorCode) {
        error = errorCode;
        done.countDown();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public void onResult(String result) {
        this.result = result;
        done.countDown();
    }

    @Override
    public void onUpdate(String update) {
    }
}
