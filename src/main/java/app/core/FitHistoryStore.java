/*
 * Wraps the History client of the last signed-in Google account in blocking calls: inserts and
 * deletes come back as a Status, reads as the response or null. Each call builds a fresh client,
 * then finish waits for the task and turns a failure or a main-thread wait into
 * ExecutionException.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Google Fit's History API for the signed-in account, called synchronously (off the main thread):
 * each call waits for its result.
 */
public final class FitHistoryStore {
    private static final String TAG = "FitHistoryStore";
    private static final FitHistoryStore INSTANCE = new FitHistoryStore();

    public static FitHistoryStore getInstance() {
        return INSTANCE;
    }

    public Status insertData(Context context, DataSet dataSet) {
        return await(client(context).insertData(dataSet));
    }

    public Status deleteData(Context context, DataDeleteRequest request) {
        return await(client(context).deleteData(request));
    }

    /** The points read, or null when the read failed. */
    public DataReadResponse readData(Context context, DataReadRequest request) {
        try {
            return finish(client(context).readData(request));
        } catch (ExecutionException | InterruptedException e) {
            Logger.errorWithCause(TAG, "read failed", e);
            return null;
        }
    }

    private static HistoryClient client(Context context) {
        // Built anew on each call, so the client always uses whichever account signed in last.
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    /** A finished task's result (Tasks.await refuses the main thread, where some callers post). */
    private static <T> T finish(Task<T> task) throws ExecutionException, InterruptedException {
        // A task still running is waited on. Tasks.await throws ExecutionException itself when the
        // task fails, and IllegalStateException on the main thread, which is rewrapped so callers
        // catch one type.
        if (!task.isComplete()) {
            try {
                return Tasks.await(task);
            } catch (IllegalStateException e) {
                throw new ExecutionException(e);
            }
        }
        // An already finished task is checked here, because getResult on a failed task would throw
        // an unchecked exception instead.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    private static Status await(Task<Void> task) {
        try {
            finish(task);
            // Success carries no message. Any failure becomes INTERNAL_ERROR with the exception's
            // message, so callers get a Status instead of an exception.
            return new Status(CommonStatusCodes.SUCCESS, null);
        } catch (ExecutionException | InterruptedException e) {
            return new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage());
        }
    }
}
