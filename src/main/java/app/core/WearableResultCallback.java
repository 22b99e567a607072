/*
 * Completes a one-shot callback when a peer event arrives. The response's a is converted through
 * NodeConverter and paired with its b in a DataResult, which is passed to complete.
 */
package app.core;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzga;

public final class WearableResultCallback extends OnceCallback<DataApi.DataItemResult> {
    public WearableResultCallback(ResultCallback4<DataApi.DataItemResult> resultCallback) {
        super(resultCallback);
    }

    @Override
    public final void onPeerEvent(zzga response) {
        complete(new DataResult(NodeConverter.convert(response.a), response.b));
    }
}
