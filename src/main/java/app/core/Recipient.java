package app.core;

/**
 * Whom an asset is put for: one node, or every node when nodeId is null.
 */
public class Recipient {
    public final String nodeId;

    public Recipient(String nodeId) {
        this.nodeId = nodeId;
    }
}
