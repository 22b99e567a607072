/*
 * Wraps Google Fit delete, read and insert requests into call objects and enqueues each one on the
 * given API client, returning its pending result.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

public final class FitnessDataClient implements FitnessClient {

    @Override
    public final PendingCall<Status> deleteData(ApiClientBase cf, DataDeleteRequest deleteRequest) {
        return cf.enqueue(new DeleteDataCall(this, cf, deleteRequest));
    }

    @Override
    public final PendingCall<DataReadResult> readData(ApiClientBase cf, final DataReadRequest readRequest) {
        return cf.enqueue(new ReadDataCall(this, cf, readRequest));
    }

    @Override
    public final PendingCall<Status> insertData(ApiClientBase cf, DataSet set) {
        // Insertion is rejected up front unless the set is non-null, holds at least one data
        // point, and its data source returns a non-null Q0.
        Preconditions3.checkNotNull(set, "Must set the data set");
        Preconditions3.checkArgument(!set.getDataPoints().isEmpty(), "Cannot use an empty data set");
        Preconditions3.checkNotNull(set.getDataSource().Q0(),
                "Must set the app package name for the data source");

        return cf.enqueue(new InsertDataCall(this, cf, set, false));
    }
}
