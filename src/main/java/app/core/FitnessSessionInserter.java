/*
 * Inserts a fitness session by wrapping the client, the request and this inserter in an
 * InsertSessionCall and submitting it through the client.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.SessionInsertRequest;

/**
 * An implementation of {@link SessionsApi}.
 */
public final class FitnessSessionInserter implements SessionsApi {

    @Override
    public final PendingResult<Status> insertSession(ApiClient client, SessionInsertRequest request) {
        return client.submit(new InsertSessionCall(this, client, request));
    }
}
