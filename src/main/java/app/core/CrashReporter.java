/*
 * Exception reporter that writes each throwable through ErrorLogWriter with the stored context,
 * and for uncaught exceptions then hands control to the handler held in defaultHandler. It also
 * offers a lazily built single-thread executor whose threads are named from a shared counter.
 */
package app.core;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashReporter extends ErrorReporter implements Thread.UncaughtExceptionHandler {

    public static ExecutorService executor;
    public static final ThreadFactory threadFactory;
    public Context context;

    static {
        Collections.synchronizedSet(new HashSet<>());
        threadFactory = new ThreadFactory() {
            // Starts at 1, so threads are named pama#1, pama#2 and so on, counting across every
            // executor built from this factory.
            public final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                String threadName = "pama#" + this.threadCount.getAndIncrement();
                return new Thread(runnable, threadName);
            }
        };
    }

    public static synchronized CrashReporter getInstance() {
        return (CrashReporter) ErrorReporter.instance;
    }

    public static synchronized ExecutorService getExecutor() {
        try {
            // Rebuilt when absent or shut down; if that fails the error is only printed and the
            // old value is returned.
            if (CrashReporter.executor == null || CrashReporter.executor.isShutdown()) {
                CrashReporter.executor = Executors.newSingleThreadExecutor(CrashReporter.threadFactory);
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }

        return CrashReporter.executor;
    }

    @Override
    public void reportDetails(Throwable throwable, int extra, String category, String order) {
        ErrorLogWriter.write(this.context, throwable, extra, category, order);
    }

    public void reportException(Throwable throwable, String category, String order) {
        if(throwable == null) {
            return;
        }

        try {
            // Handled exceptions are logged with extra set to 1; uncaught ones use 0 with no
            // category or order.
            reportDetails(throwable, 1, category, order);
        } catch(Throwable throwable2) {
            throwable2.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if(throwable == null) {
            return;
        }

        try {
            reportDetails(throwable, 0, null, null);
        } catch(Throwable throwable2) {
            throwable2.printStackTrace();
        }

        if(this.defaultHandler != null) {
            try {
                // Reinstalled as the default first, so a later uncaught exception goes straight to
                // that handler, then the current one is forwarded to it.
                Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
            }
            catch(Throwable ignore) { }
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
