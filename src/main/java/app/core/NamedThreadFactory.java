/*
 * Creates daemon threads named after the factory plus a running count. Each thread sets its own
 * priority before it runs the given task.
 */
package app.core;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "<name>-<n>" and runs them at the given android.os.Process priority.
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final int priority;
    /**
     * Shared by all threads of this factory; the first thread gets 1, so names run "name-1",
     * "name-2".
     */
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Process.setThreadPriority without a thread id applies to the calling thread, so
                // it is set here inside the new thread rather than at creation.
                Process.setThreadPriority(priority);
                runnable.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
