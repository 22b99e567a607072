/*
 * Adapts an Android Handler into an RxJava Scheduler so that actions run on the Handler's thread.
 * createWorker hands out a HandlerWorker that shares the scheduler's Handler. Each scheduled
 * action is wrapped in a ScheduledRunnable and posted as a message tagged with its worker.
 * Cancelling one runnable removes just that callback, while unsubscribing a worker removes every
 * message tagged with it. Errors thrown by an action go to the RxJava error handler and then to
 * the thread's uncaught exception handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.exceptions.OnErrorNotImplementedException;
import rx.Subscription;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;

/**
 * Schedules work on a {@link Handler}.
 */
public class HandlerScheduler extends Scheduler {

    /**
     * Runs one action and also serves as its Subscription, so cancelling it removes it from the
     * Handler's queue.
     */
    public static final class ScheduledRunnable implements Runnable, Subscription {
        public final Action0 action;

        public final Handler handler;

        public volatile boolean unsubscribed;

        public ScheduledRunnable(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable t) {
                IllegalStateException e;
                // A missing onError handler gets its own message, and any other throwable is
                // reported as fatal. Both are passed to the RxJava plugin handler first and then
                // to the current thread's uncaught exception handler.
                if (t instanceof OnErrorNotImplementedException) {
                    e = new IllegalStateException(
                            "Exception thrown on Scheduler.Worker thread. Add `onError` handling.",
                            t);
                } else {
                    e = new IllegalStateException(
                            "Fatal Exception thrown on Scheduler.Worker thread.", t);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(e);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes this runnable only if it is still queued; an action that is already running
            // is not interrupted.
            handler.removeCallbacks(this);
        }
    }

    public final Handler handler;

    /**
     * Constructor taking a {@link Handler} instance.
     *
     * @param handler the {@code Handler} to use for scheduling work
     */
    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Constructor taking a {@link Looper} instance.
     *
     * @param looper the {@code Looper} to use for scheduling work
     */
    public HandlerScheduler(Looper looper) {
        // Creates a new Handler bound to the given Looper, so work runs on that Looper's thread.
        this.handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    public static class HandlerWorker extends Worker {
        public final Handler handler;

        public volatile boolean unsubscribed;

        public final RxAndroidSchedulersHook queue;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
            // The schedulers hook is read once, when the worker is built, and is given each action
            // before the action is wrapped.
            queue = RxAndroidPlugins.getInstance().getSchedulersHook();
        }

        @Override
        public Subscription schedule(Action0 action) {
            // Immediate scheduling is a zero-millisecond delay, so the action still goes through
            // the message queue instead of running inline.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }

            queue.onSchedule(action);
            ScheduledRunnable scheduled = new ScheduledRunnable(action, handler);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this;  // Used as token for batch unsubscription.

            // The delay is converted to milliseconds; for example, 2 SECONDS is posted with a 2000
            // ms delay.
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));

            // Checks again after posting: if unsubscribe ran between the first check and the send,
            // its bulk removal may have missed this message, so the message is removed here.
            if (unsubscribed) {
                handler.removeCallbacks(scheduled);
                return Subscriptions.unsubscribed();
            }

            return scheduled;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Clears every pending message whose token is this worker, cancelling all of the
            // worker's scheduled actions at once.
            handler.removeCallbacksAndMessages(this);
        }
    }
}
