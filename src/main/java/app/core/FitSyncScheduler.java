/*
 * Starts GoogleFitManager's sync on an RxJava io thread and does not wait for it. The emitted true
 * is ignored, and any error is only logged.
 */
package app.core;

import android.content.Context;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Runs a Google Fit sync off the main thread.
 */
public final class FitSyncScheduler {
    private FitSyncScheduler() {
    }

    public static void schedule(Context context) {
        Observable.fromCallable(() -> {
            GoogleFitManager.getManager(context).syncGoogleFit();
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(done -> {
        }, error -> Logger.errorWithCause("FitSyncScheduler", "sync failed", error));
    }
}
