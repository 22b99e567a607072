/*
 * Immutable holder pairing a Status with a list of WearNode; both getters return exactly the
 * objects passed to the constructor.
 */
package app.core;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class NodeResult implements Wearable.Listener {

    public final Status status;
    public final List<WearNode> nodes;

    public NodeResult(Status status, List<WearNode> list) {
        this.status = status;
        this.nodes = list;
    }

    @Override
    public final List<WearNode> getNodes() {
        return this.nodes;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
