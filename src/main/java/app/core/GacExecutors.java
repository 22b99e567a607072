/*
 * Holds one process-wide pool of two threads, named through NamedThreadFactory and created when
 * the class loads; getExecutor returns that same instance on every call.
 */
package app.core;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GacExecutors {
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new NamedThreadFactory("GAC_Executor"));

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
