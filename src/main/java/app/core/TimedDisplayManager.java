/*
 * Shows one callback-backed item at a time, with at most one more waiting, and dismisses it after
 * a delay on the main thread. Records hold callbacks weakly, so a collected callback is skipped
 * rather than shown. show queues a record and asks the current one to dismiss; the callback's
 * later onDismissed call promotes the waiting record. Timeouts are handler messages whose object
 * is the record, so removeCallbacksAndMessages(record) cancels them.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TimedDisplayManager {
  public static TimedDisplayManager sInstance;
  public TimedRecord current;
  public final Handler handler;
  public final Object lock = new Object();
  public TimedRecord next;

  public interface Callback {
    void dismiss(int i);

    void show();
  }

  public static class TimedRecord {
    public final WeakReference<Callback> callback;
    public int duration;
    public boolean paused;

    public TimedRecord(int i, Callback callback2) {
      this.callback = new WeakReference<>(callback2);
      this.duration = i;
    }

    public boolean matchesCallback(Callback callback2) {
      return callback2 != null && this.callback.get() == callback2;
    }
  }

  public static TimedDisplayManager getInstance() {
    if (sInstance == null) {
      sInstance = new TimedDisplayManager();
    }
    return sInstance;
  }

  public TimedDisplayManager() {
    // Timeouts run on the main looper; message 0 carries the record that timed out.
    this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
        switch (message.what) {
          case 0:
            TimedDisplayManager.this.handleTimeout((TimedRecord) message.obj);
            return true;
          default:
            return false;
        }
      }
    });
  }

  public boolean isCurrentOrNext(Callback callback) {
    boolean isCurrent;
    synchronized (this.lock) {
      isCurrent = isCurrent(callback);
      if (isCurrent || isNext(callback)) {
        isCurrent = true;
      }
    }
    return isCurrent;
  }

  /**
   * A callback already showing only gets its new duration and a restarted timer.
   */
  public void show(int duration, Callback callback) {
    synchronized (this.lock) {
      if (isCurrent(callback)) {
        this.current.duration = duration;
        this.handler.removeCallbacksAndMessages(this.current);
        scheduleTimeout(this.current);
      } else {
        if (isNext(callback)) {
          this.next.duration = duration;
        } else {
          this.next = new TimedRecord(duration, callback);
        }
        // If a live current exists it is told to dismiss with event 4 and the new record waits for
        // onDismissed; with no current, or one whose callback was collected, the waiting record is
        // shown at once.
        if (this.current == null || !dismissRecord(this.current, 4)) {
          this.current = null;
          showNext();
        }
      }
    }
  }

  public void dismiss(Callback callback, int event) {
    synchronized (this.lock) {
      if (isCurrent(callback)) {
        dismissRecord(this.current, event);
      } else if (isNext(callback)) {
        dismissRecord(this.next, event);
      }
    }
  }

  /**
   * The callback must call this once its dismissal finishes; otherwise current is never cleared
   * and the waiting record never shows.
   */
  public void onDismissed(Callback callback) {
    synchronized (this.lock) {
      if (isCurrent(callback)) {
        this.current = null;
        if (this.next != null) {
          showNext();
        }
      }
    }
  }

  /**
   * Restarts the current timer at its full duration; it neither checks nor sets paused.
   */
  public void pause(Callback callback) {
    synchronized (this.lock) {
      if (isCurrent(callback)) {
        scheduleTimeout(this.current);
      }
    }
  }

  public void pauseTimeout(Callback callback) {
    synchronized (this.lock) {
      if (isCurrent(callback) && !this.current.paused) {
        this.current.paused = true;
        this.handler.removeCallbacksAndMessages(this.current);
      }
    }
  }

  /**
   * A paused record has no pending timeout; resuming restarts the full duration, not the
   * remainder.
   */
  public void resumeTimeout(Callback callback) {
    synchronized (this.lock) {
      if (isCurrent(callback) && this.current.paused) {
        this.current.paused = false;
        scheduleTimeout(this.current);
      }
    }
  }

  /**
   * No timeout is scheduled here; if the promoted callback was collected, both slots end empty and
   * nothing shows.
   */
  public final void showNext() {
    if (this.next != null) {
      this.current = this.next;
      this.next = null;
      Callback callback = this.current.callback.get();
      if (callback != null) {
        callback.show();
      } else {
        this.current = null;
      }
    }
  }

  public final void scheduleTimeout(TimedRecord timedRecord) {
    int i = timedRecord.duration;
    // -2 stays until dismissed; -1 and other non-positive values fall back to the default delays
    if (i != -2) {
      // Example: -1 becomes 1500 ms, 0 or -5 becomes 2750 ms, 4000 stays 4000.
      if (i <= 0) {
        if (i == -1) {
          i = 1500;
        } else {
          i = 2750;
        }
      }
      this.handler.removeCallbacksAndMessages(timedRecord);
      this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, timedRecord), i);
    }
  }

  /**
   * Returns false when the callback is gone, which show takes to mean the slot can be replaced
   * immediately.
   */
  public final boolean dismissRecord(TimedRecord timedRecord, int i) {
    Callback callback = timedRecord.callback.get();
    if (callback == null) {
      return false;
    }
    this.handler.removeCallbacksAndMessages(timedRecord);
    callback.dismiss(i);
    return true;
  }

  public final boolean isCurrent(Callback callback) {
    return this.current != null && this.current.matchesCallback(callback);
  }

  public final boolean isNext(Callback callback) {
    return this.next != null && this.next.matchesCallback(callback);
  }

  public void handleTimeout(TimedRecord timedRecord) {
    synchronized (this.lock) {
      // A stale message for a record that is neither current nor next is ignored; timeouts dismiss
      // with event 2.
      if (this.current == timedRecord || this.next == timedRecord) {
        dismissRecord(timedRecord, 2);
      }
    }
  }
}
