package com.torsazo.wear.msgproxy;

import java.util.List;

/**
 * Called on the main thread for every message from a watch and whenever the set of connected
 * watches changes.
 */
public interface MessageProxyListener {
  void onMessageReceived(MessageInfo msgInfo);

  void onConnectedNodesChanged(List<NodeInfo> connectedNodes);
}
