/*
 * Passes a NodeResult to complete(), built from the response's status converted by NodeConverter
 * and a copy of its node list; a null list gives an empty one.
 */
package app.core;

import com.google.android.gms.wearable.internal.zzea;
import com.google.android.gms.wearable.internal.zzfo;

import java.util.ArrayList;
import java.util.List;

public final class NodeListCallback extends OnceCallback<NodeApi.Listener> {
    public NodeListCallback(ResultCallback4<NodeApi.Listener> callback) {
        super(callback);
    }

    @Override
    public final void onRecordEvent(zzea response) {
        List result = new ArrayList<>();
        List<zzfo> nodes = response.b;
        if (nodes != null) {
            result.addAll(nodes);
        }
        complete(new NodeResult(NodeConverter.toStatus(response.a), result));
    }
}
