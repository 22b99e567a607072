/*
 * Lazily created singleton behind a synchronized getter. It hands out RxJava's io scheduler for
 * background work and the Android main-thread scheduler for UI work.
 */
package app.core;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerProvider {
    public static SchedulerProvider instance;

    public static synchronized SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    public Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    public Scheduler getUiScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
