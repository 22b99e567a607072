package com.torsazo.wear.msgproxy;

/**
 * A message from a watch: the sending node, the path and the payload bytes.
 */
public class MessageInfo {
  private final String nodeId;
  private final String path;
  private final byte[] payload;

  public MessageInfo(String nodeId, String path, byte[] payload) {
    this.nodeId = nodeId;
    this.path = path;
    this.payload = payload != null ? payload : new byte[0];
  }

  public String getNodeId() {
    return nodeId;
  }

  public String getPath() {
    return path;
  }

  public byte[] getPayload() {
    return payload;
  }

  /**
   * The payload, under the name the receivers use.
   */
  public byte[] getData() {
    return payload;
  }

  @Override
  public String toString() {
    return "MessageInfo{nodeId=" + nodeId + ", path=" + path + ", size=" + payload.length + "}";
  }
}
