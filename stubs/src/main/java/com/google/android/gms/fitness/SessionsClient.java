package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Fit's Sessions API: it keeps the sessions inserted into it (INSERTED, one
 * store for the process).
 */
public class SessionsClient {
    public static final List<SessionInsertRequest> INSERTED = new CopyOnWriteArrayList<>();

    public Task<Void> insertSession(SessionInsertRequest request) {
        INSERTED.add(request);
        return Tasks.forResult(null);
    }
}
