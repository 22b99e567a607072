/*
 * Hands out a shared microphone input session, reusing the current ClosableInputStream until it is
 * closed and then opening a new one over BufferedMicrophoneStream. A fair ReentrantLock guards
 * session and pendingTask. getInputStream clears stopRequested, cancels any pending task, and
 * returns the session.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public class HotwordManager implements HotwordSource {
    /**
     * Volatile because it is written and read outside the lock.
     */
    public volatile boolean stopRequested;

    public final ReentrantLock lock;
    public Future<?> pendingTask;

    public ClosableInputStream session;

    static {
        LogTags.create(LogTags.callerName());
        LogTags.create(LogTags.callerName());
    }

    public HotwordManager() {
        new Handler(Looper.getMainLooper());
        // A fair lock grants access to waiting threads in the order they arrived.
        lock = new ReentrantLock(true);
        stopRequested = false;
        Executors.newSingleThreadExecutor(new NamedThreadFactory("Hotword", -2));
        new HotwordCache();
        Executors.newSingleThreadExecutor(new NamedThreadFactory("HotwordCache", -2));
    }

    @Override
    public AudioSource getInputStream() {
        // The flag is reset before the lock is taken, so the check below sees true only if another
        // thread set it in between.
        stopRequested = false;
        lock.lock();
        try {
            if (pendingTask != null || stopRequested) {
                // cancelPending takes the same lock again, which ReentrantLock allows for the
                // thread that already holds it.
                cancelPending();
            }
            if (session == null || session.isClosed()) {
                session = createSession();
            }
            return session;
        } finally {
            lock.unlock();
        }
    }

    public final void cancelPending() {
        lock.lock();
        try {
            if (pendingTask != null) {
                if (!pendingTask.isDone()) {
                    // cancel(true) may interrupt a running task; the reference is dropped either
                    // way so the next call starts clean.
                    pendingTask.cancel(true);
                }
                pendingTask = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public final ClosableInputStream createSession() {
        return new ClosableInputStream(
                BufferedMicrophoneStream.getInstance());
    }
}
