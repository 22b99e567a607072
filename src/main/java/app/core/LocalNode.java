package app.core;

import com.google.android.gms.wearable.Node;

/**
 * This device as a node of the Wear network.
 */
public class LocalNode {
    public final String id;
    public final String displayName;

    public LocalNode(Node node) {
        this.id = node.getId();
        this.displayName = node.getDisplayName();
    }

    public String getId() {
        return id;
    }
}
