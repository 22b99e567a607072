/*
 * Lazily created singleton that forwards main-thread checks, disk-IO work and main-thread posts to
 * a swappable delegate, which starts as a DefaultTaskExecutor.
 */
package app.core;

import androidx.arch.core.executor.DefaultTaskExecutor;

import java.util.concurrent.Executor;

public class TaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    /**
     * Looks up the singleton on every execute call, so it follows whatever delegate the instance
     * holds at that moment.
     */
    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            TaskExecutor.getInstance().executeOnDiskIO(runnable);
        }
    };
    public static volatile TaskExecutor instance;
    public androidx.arch.core.executor.TaskExecutor defaultDelegate = new DefaultTaskExecutor();
    public androidx.arch.core.executor.TaskExecutor delegate;

    public TaskExecutor() {
        this.delegate = this.defaultDelegate;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Double-checked locking: the unlocked read is a fast path, and the volatile field plus the
     * second check under the class lock make getInstance create at most one instance.
     */
    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.delegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }
}
