package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Fit's session insert request: a session with its data sets.
 */
public class SessionInsertRequest {
    private Session session;
    private final List<DataSet> dataSets = new ArrayList<>();

    public Session getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public static class Builder {
        private final SessionInsertRequest request = new SessionInsertRequest();

        public Builder setSession(Session session) {
            request.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            request.dataSets.add(dataSet);
            return this;
        }

        /** @throws IllegalStateException without a session */
        public SessionInsertRequest build() {
            // Only the session is checked; Google Fit's builder also throws for a session without
            // an end time.
            if (request.session == null) {
                throw new IllegalStateException("Must specify a valid session");
            }
            return request;
        }
    }
}
