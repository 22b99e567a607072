package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Threads of the recorder SDK: execute runs a named task on the shared pool, post on the main
 * thread, and the two factories give a one-thread executor of its own to a loop or a worker.
 */
public final class ThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat("tnt-pool-%d").setDaemon(true).build());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadPool() {
    }

    public static void execute(Runnable task, String name) {
        POOL.execute(() -> {
            Thread.currentThread().setName("tnt-" + name);
            task.run();
        });
    }

    public static void post(Runnable task, String name) {
        MAIN.post(task);
    }

    public static ThreadPoolExecutor createExecutor(String name) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                new ThreadFactoryBuilder().setNameFormat(name + "-%d").setDaemon(true).build());
    }

    public static ExecutorService newExecutor(String name) {
        return createExecutor(name);
    }
}
