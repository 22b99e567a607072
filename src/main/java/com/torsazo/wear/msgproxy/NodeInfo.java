/*
 * Value object for one Wearable node, copied from a Node or built directly. Its equality lets
 * MessageProxyClient.updateNodes skip listener callbacks when a fresh node list matches the cached
 * one.
 */
package com.torsazo.wear.msgproxy;

import com.google.android.gms.wearable.Node;

/**
 * A connected watch. A nearby node is reached over Bluetooth; any other over the cloud.
 */
public class NodeInfo {
  private final String nodeId;
  private final String displayName;
  private final boolean nearby;

  public NodeInfo(String nodeId, String displayName, boolean nearby) {
    this.nodeId = nodeId;
    this.displayName = displayName;
    this.nearby = nearby;
  }

  public NodeInfo(Node node) {
    this(node.getId(), node.getDisplayName(), node.isNearby());
  }

  public String getNodeId() {
    return nodeId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isBluetooth() {
    return nearby;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof NodeInfo)) {
      return false;
    }
    NodeInfo other = (NodeInfo) o;
    // All three fields must match; String.valueOf lets null ids and names compare without a
    // NullPointerException.
    return nearby == other.nearby && String.valueOf(nodeId).equals(String.valueOf(other.nodeId))
        && String.valueOf(displayName).equals(String.valueOf(other.displayName));
  }

  @Override
  public int hashCode() {
    // Leaves out displayName, which keeps the hash consistent with equals because equal nodes
    // share id and nearby; e.g. id "a", nearby gives 97*31+1 = 3008.
    return String.valueOf(nodeId).hashCode() * 31 + (nearby ? 1 : 0);
  }

  @Override
  public String toString() {
    return "NodeInfo{" + nodeId + ", " + displayName + ", " + (nearby ? "bt" : "cloud") + "}";
  }
}
