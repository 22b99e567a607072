/*
 * Keeps weak-keyed registries of pending results and pending tasks, each entry with a lifecycle
 * flag, and fails them in bulk with a status. track and trackTask record an entry and attach a
 * completion callback built from this tracker and the entry. cancelTracked fails results with the
 * status and tasks with an ApiException wrapping it. cancelAll fails only flagged entries with the
 * cancel status; forceCancelAll fails every entry with the force-cancel status.
 */
package app.core;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import com.google.android.gms.common.api.Result;

public final class PendingResultTracker {
    /**
     * Weak keys let entries disappear once nothing else references them; the synchronized wrapper
     * guards single calls, while copying needs the explicit lock taken in cancelTracked.
     */
    public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map<ApiTask2<?>, Boolean> pendingTasks = Collections.synchronizedMap(new WeakHashMap());

    public static Map getPendingResults(PendingResultTracker tracker) {
        return tracker.pendingResults;
    }

    public static Map getPendingTasks(PendingResultTracker tracker) {
        return tracker.pendingTasks;
    }

    public final void track(BasePendingResult<? extends Result> result, boolean enableLifecycle) {
        this.pendingResults.put(result, Boolean.valueOf(enableLifecycle));
        result.h(new ResultCallback7(this, result));
    }

    public final <TResult> void trackTask(ApiTask2<TResult> task, boolean enableLifecycle) {
        this.pendingTasks.put(task, Boolean.valueOf(enableLifecycle));
        task.getTask().addOnCompleteListener(new TaskCallback(this, task));
    }

    public final void cancelTracked(boolean clearTasksAlways, Status status) {
        Map copyOfPendingResults;
        synchronized (this.pendingResults) {
            // Each map is copied under its own lock, so the maps can change while the loops fail
            // entries without disturbing iteration.
            copyOfPendingResults = new HashMap(this.pendingResults);
        }
        Map copyOfPendingTasks;
        synchronized (this.pendingTasks) {
            copyOfPendingTasks = new HashMap(this.pendingTasks);
        }
        // Unless forced, only entries tracked with the flag set are failed.
        for (Map.Entry entry : (Set<Map.Entry>) copyOfPendingResults.entrySet()) {
            boolean removeAlways = clearTasksAlways;
            if ((removeAlways) || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).t(status);
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) copyOfPendingTasks.entrySet()) {
            boolean removeAlways = clearTasksAlways;
            if ((removeAlways) || ((Boolean) entry2.getValue()).booleanValue()) {
                ((ApiTask2) entry2.getKey()).setException(new ApiException(status));
            }
        }
    }

    public final boolean hasPending() {
        // True while either map still holds an entry; weakly held keys may drop out once they are
        // collected.
        return !this.pendingResults.isEmpty() || !this.pendingTasks.isEmpty();
    }

    public final void cancelAll() {
        cancelTracked(false, ApiStatuses.CANCEL_STATUS);
    }

    public final void forceCancelAll() {
        cancelTracked(true, CommonStatuses.FORCE_CANCEL_STATUS);
    }
}
