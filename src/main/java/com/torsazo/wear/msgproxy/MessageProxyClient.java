package com.torsazo.wear.msgproxy;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.TorsazoClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the connected watches through the Wearable API of the shared TorsazoClient. The list
 * of connected nodes is cached: it is fetched when the client connects, when a listener is added,
 * when a message arrives and on every getConnectedNodes(); listeners hear of each change.
 */
public class MessageProxyClient implements MessageApi.MessageListener,
    GoogleApiClient.ConnectionCallbacks {
  private static final String TAG = "MessageProxyClient";
  private static MessageProxyClient instance;

  private final GoogleApiClient client;
  private final List<MessageProxyListener> listeners = new CopyOnWriteArrayList<>();
  private volatile List<NodeInfo> connectedNodes = Collections.emptyList();

  public static synchronized MessageProxyClient getInstance() {
    if (instance == null) {
      instance = new MessageProxyClient(TorsazoClient.getInstance());
    }
    return instance;
  }

  public MessageProxyClient(GoogleApiClient client) {
    this.client = client;
    // Called at once when the client is connected already.
    client.registerConnectionCallbacks(this);
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {
    Wearable.MessageApi.addListener(client, this);
    refreshNodes();
  }

  @Override
  public void onConnectionSuspended(int cause) {
    updateNodes(Collections.<NodeInfo>emptyList());
  }

  /**
   * True while the connection to the Wearable service stands, whether or not a watch is
   * connected.
   */
  public boolean isProxyServiceConnected() {
    return client.isConnected();
  }

  /**
   * Waits up to timeoutMillis for the service connection and then for the node list. Must not run
   * on the main thread.
   */
  public boolean blockingConnect(long timeoutMillis) {
    if (!client.isConnected()) {
      client.blockingConnect(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    if (!client.isConnected()) {
      return false;
    }
    NodeApi.GetConnectedNodesResult result =
        Wearable.NodeApi.getConnectedNodes(client).await(timeoutMillis, TimeUnit.MILLISECONDS);
    if (result.getStatus().isSuccess()) {
      updateNodes(toNodeInfos(result.getNodes()));
    }
    return true;
  }

  public List<NodeInfo> getConnectedNodes() throws MessageProxyException {
    checkConnected();
    refreshNodes();
    return new ArrayList<>(connectedNodes);
  }

  public boolean isConnected() throws MessageProxyException {
    return !getConnectedNodes().isEmpty();
  }

  public boolean hasConnectedNodes() throws MessageProxyException {
    return isConnected();
  }

  public void addListener(MessageProxyListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
    refreshNodes();
  }

  public void removeListener(MessageProxyListener listener) {
    listeners.remove(listener);
  }

  public void sendMessage(String nodeId, String path, byte[] data) {
    Wearable.MessageApi.sendMessage(client, nodeId, path, data != null ? data : new byte[0])
        .setResultCallback(result -> {
          if (!result.getStatus().isSuccess()) {
            LogUtil.w(TAG, "send %s to %s failed: %s", path, nodeId, result.getStatus());
          }
        });
  }

  /**
   * Sends to every connected node; with none connected nothing is sent.
   */
  public void sendMessage(String path, byte[] data) {
    for (NodeInfo node : connectedNodes) {
      sendMessage(node.getNodeId(), path, data);
    }
  }

  public void broadcastMessage(String path, byte[] data) {
    sendMessage(path, data);
  }

  /**
   * Sends an empty message to every connected node.
   */
  public void sendMessage(String path) throws MessageProxyException {
    checkConnected();
    sendMessage(path, new byte[0]);
  }

  public void sendMessageToAll(String path) throws MessageProxyException {
    sendMessage(path);
  }

  @Override
  public void onMessageReceived(MessageEvent event) {
    MessageInfo info = new MessageInfo(event.getSourceNodeId(), event.getPath(), event.getData());
    for (MessageProxyListener listener : listeners) {
      listener.onMessageReceived(info);
    }
    refreshNodes();
  }

  private void checkConnected() throws MessageProxyException {
    if (!client.isConnected()) {
      throw new MessageProxyException("Message proxy is not connected");
    }
  }

  private void refreshNodes() {
    if (!client.isConnected()) {
      return;
    }
    Wearable.NodeApi.getConnectedNodes(client).setResultCallback(result -> {
      if (result.getStatus().isSuccess()) {
        updateNodes(toNodeInfos(result.getNodes()));
      }
    });
  }

  private synchronized void updateNodes(List<NodeInfo> nodes) {
    if (nodes.equals(connectedNodes)) {
      return;
    }
    connectedNodes = Collections.unmodifiableList(new ArrayList<>(nodes));
    for (MessageProxyListener listener : listeners) {
      listener.onConnectedNodesChanged(connectedNodes);
    }
  }

  private static List<NodeInfo> toNodeInfos(List<Node> nodes) {
    List<NodeInfo> infos = new ArrayList<>();
    if (nodes != null) {
      for (Node node : nodes) {
        infos.add(new NodeInfo(node));
      }
    }
    return infos;
  }
}
