/*
 * Shares one executor of four threads from NamedThreadFactory with an unbounded queue; because
 * core threads may time out, all four exit after 60 idle seconds and are started again when work
 * arrives.
 */
package app.core;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TransformExecutor {
    public static final ExecutorService executor =
        new ThreadPoolExecutor(
            4,
            4,
            60, TimeUnit.SECONDS,             // idle threads are released after 60s
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("GAC_Transform"));

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
