/*
 * Gives phone-side code a front on MessageProxyClient without checked exceptions: node queries and
 * sends delegate to its shared instance, while getLocalNode asks the Wearable API directly over
 * the TorsazoClient connection.
 */
package com.torsazo.wear.msgproxy.server;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The phone's end of the proxy link, over the app's Wearable connection. A proxy error reads as
 * not connected, with no nodes.
 */
public class PhoneProxyClient {
  private static PhoneProxyClient instance;
  private final Context context;

  private PhoneProxyClient(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized PhoneProxyClient initialize(Context context) {
    // Rebuilt only when the application context changes; the instance keeps just that context, for
    // getLocalNode.
    if (instance == null || instance.context != context.getApplicationContext()) {
      instance = new PhoneProxyClient(context);
    }
    return instance;
  }

  public boolean isConnected() {
    // True only when at least one node is connected, so it is also false whenever the proxy is not
    // connected.
    return !getConnectedNodes().isEmpty();
  }

  public List<NodeInfo> getConnectedNodes() {
    try {
      return MessageProxyClient.getInstance().getConnectedNodes();
    } catch (MessageProxyException e) {
      return Collections.emptyList();
    }
  }

  public void sendMessage(String destNodeId, String path, byte[] data) {
    // Returns at once; the send completes asynchronously, and MessageProxyClient only logs a
    // failure.
    MessageProxyClient.getInstance().sendMessage(destNodeId, path, data);
  }

  /**
   * This phone as a node, or null while the Wearable connection is down.
   */
  public NodeInfo getLocalNode() {
    GoogleApiClient client = TorsazoClient.getInstance(context);
    if (!client.isConnected()) {
      return null;
    }
    // Blocks the calling thread for up to two seconds; a timeout or a failed status yields null.
    NodeApi.GetLocalNodeResult result =
        Wearable.NodeApi.getLocalNode(client).await(2, TimeUnit.SECONDS);
    return result.getStatus().isSuccess() && result.getNode() != null
        ? new NodeInfo(result.getNode()) : null;
  }
}
