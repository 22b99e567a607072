/*
 * Process-wide job settings kept in static volatile fields, so a write on one thread is seen by
 * readers on other threads without locking. Callers read them through the static getters.
 * jobCreator starts as JobCreator.DEFAULT, and executor starts as the shared jobExecutor pool
 * until something reassigns it. The static block fills apiSupport once, at class load, marking
 * every JobApi as supported.
 */
package app.core;

import android.os.Build;

import com.evernote.android.job.JobApi;

import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class JobConfig {

    public static volatile boolean isDebug = false;

    /**
     * Cached pool: threads are created on demand and reused while idle. Each thread is named
     * AndroidJob-1, AndroidJob-2 and so on from threadCount. It is forced to non-daemon and normal
     * priority, whatever it would have inherited from the creating thread.
     */
    public static final ExecutorService jobExecutor = Executors.newCachedThreadPool(new ThreadFactory() {

        public final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AndroidJob-" + threadCount.incrementAndGet());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    });

    public static volatile boolean jobEnabled = false;
    public static volatile boolean exactAlarmsEnabled = false;
    public static volatile long jobDelayMs = 3000L;
    public static volatile int jobRetryCount = 0;
    public static volatile boolean gcEnabled = false;

    public static volatile JobCreator jobCreator = JobCreator.DEFAULT;
    public static volatile ExecutorService executor = jobExecutor;

    public static volatile boolean allowExecute = false;

    public static final EnumMap<JobApi, Boolean> apiSupport = new EnumMap<>(JobApi.class);

    static {
        for (JobApi api : JobApi.values()) {
            apiSupport.put(api, true);
        }
    }

    public static JobCreator getJobCreator() {
        return jobCreator;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static int getRetryCount() {
        return jobRetryCount;
    }

    public static long getJobDelayMs() {
        return jobDelayMs;
    }

    public static boolean isAndroidPreN() {
        // True only when isDebug is set and the device runs below API level N (24); while isDebug
        // is false this always returns false.
        return isDebug && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isApiSupported(JobApi api) {
        // Unboxes the stored Boolean; the static block gives every JobApi constant an entry.
        return apiSupport.get(api);
    }

    public static boolean isAllowExecute() {
        return allowExecute;
    }

    public static boolean isJobEnabled() {
        return jobEnabled;
    }

    public static boolean isGcEnabled() {
        return gcEnabled;
    }

    public static boolean isExactAlarmsEnabled() {
        return exactAlarmsEnabled;
    }
}
