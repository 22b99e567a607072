/*
 * Tracks the watches reported by MessageProxyClient in an insertion-ordered map keyed by node id,
 * with each watch's reported WearInfo in a second map. Proxy callbacks update both maps under the
 * instance lock and ask newly connected watches for their info and battery level. NodeListeners
 * are then notified outside the lock with a copied list and the current node id. The current node
 * is the selected one while it is connected; otherwise it is the first connected node in map
 * order.
 */
package com.torsazo.companion.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.info.WearInfo;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.WearInfoManager;
import app.core.WearNode;

/**
 * The watches seen by the message proxy in this process, with their connection state, battery
 * level and reported info. A watch that drops off stays in the pool as Disconnected. When a watch
 * connects, the pool asks it for its info and battery level; a watch whose info has not arrived
 * yet is still pairing. The current watch is the first connected one.
 */
public class WearPairingPool implements MessageProxyListener {
  private static final String TAG = "WearPairingPool";
  /**
   * Used both as the request path sent to a watch and as the path of its reply, which
   * onMessageReceived matches.
   */
  private static final String PATH_SYNC_WEAR_INFO = "/companion/sync_wear_info";
  private static final String PATH_SYNC_WEAR_BATTERY = "/companion/sync_wear_battery";
  /**
   * Preferences file that maps each node id to its last known name.
   */
  private static final String PREFS_PAIRED_NODES = "paired_wear_nodes";
  private static WearPairingPool instance;

  public enum ConnectionState {
    ConnectedNearby,
    ConnectedCloud,
    Disconnected
  }

  public interface NodeListener {
    void onNodesChanged(List<WearNode> nodes, String currentNodeId);
  }

  /**
   * Insertion order decides which connected node becomes current when no connected node is
   * selected.
   */
  private final Map<String, WearNode> nodes = new LinkedHashMap<>();
  private final Map<String, WearInfo> wearInfos = new HashMap<>();
  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified without
   * disturbing the loop.
   */
  private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();
  private final Gson gson = new Gson();
  private String selectedNodeId;

  /**
   * The pool registers itself with the proxy only inside this lazy creation, so it is added once
   * per process.
   */
  public static synchronized WearPairingPool getInstance() {
    if (instance == null) {
      instance = new WearPairingPool();
      // Watches kept from earlier runs come back as Disconnected until the proxy sees them.
      for (Map.Entry<String, ?> entry : pairedNodes(App.getContext()).getAll().entrySet()) {
        WearNode node = new WearNode();
        node.nodeId = entry.getKey();
        node.nodeName = String.valueOf(entry.getValue());
        node.persisted = true;
        instance.nodes.put(node.nodeId, node);
      }
      MessageProxyClient.getInstance().addListener(instance);
    }
    return instance;
  }

  public void addListener(NodeListener listener) {
    // Null and duplicate listeners are ignored, so each listener is notified once per change.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(NodeListener listener) {
    listeners.remove(listener);
  }

  public synchronized List<WearNode> getNodes() {
    return new ArrayList<>(nodes.values());
  }

  public synchronized boolean isConnected() {
    return getCurrentNode() != null;
  }

  /**
   * True while a connected watch has not reported its info yet.
   */
  public synchronized boolean isPairing() {
    for (WearNode node : nodes.values()) {
      // A node counts as connected in either the ConnectedNearby or the ConnectedCloud state.
      if (node.connectionState != ConnectionState.Disconnected && !wearInfos.containsKey(node.nodeId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The device id the current watch reported, or null.
   */
  public synchronized String getDeviceId() {
    WearNode node = getCurrentNode();
    return node != null ? node.deviceId : null;
  }

  /**
   * The Bluetooth address the current watch reported, or null.
   */
  public synchronized String getWearMac() {
    WearNode node = getCurrentNode();
    WearInfo info = node != null ? wearInfos.get(node.nodeId) : null;
    return info != null ? info.btAddress : null;
  }

  private static SharedPreferences pairedNodes(Context context) {
    return context.getSharedPreferences(PREFS_PAIRED_NODES, Context.MODE_PRIVATE);
  }

  /** The chosen watch becomes the current one while it is connected; the listeners hear it. */
  public void setSelectedNode(String nodeId) {
    synchronized (this) {
      selectedNodeId = nodeId;
      // The id is stored even when it is unknown or its watch is disconnected; getCurrentNode then
      // falls back to the first connected node.
      WearInfoManager.getInstance().setCurrentNodeId(nodeId);
    }
    notifyListeners();
  }

  /** Keeps the watch in the list across runs, also while it is disconnected. */
  public synchronized void persistNode(Context context, String nodeId) {
    WearNode node = nodes.get(nodeId);
    if (node != null) {
      node.persisted = true;
      // apply writes asynchronously; an id that is not in the map is not stored.
      pairedNodes(context).edit().putString(nodeId, node.nodeName).apply();
    }
  }

  /** Forgets the watch: it leaves the list and is no longer kept across runs. */
  public void removeNode(Context context, String nodeId) {
    synchronized (this) {
      // If the removed node was selected, selectedNodeId keeps its id, but getCurrentNode no
      // longer finds it and falls back.
      nodes.remove(nodeId);
      wearInfos.remove(nodeId);
      pairedNodes(context).edit().remove(nodeId).apply();
    }
    notifyListeners();
  }

  /**
   * Not synchronized itself; every caller holds the instance lock.
   */
  private WearNode getCurrentNode() {
    WearNode selected = selectedNodeId != null ? nodes.get(selectedNodeId) : null;
    if (selected != null && selected.connectionState != ConnectionState.Disconnected) {
      return selected;
    }
    for (WearNode node : nodes.values()) {
      if (node.connectionState != ConnectionState.Disconnected) {
        return node;
      }
    }
    return null;
  }

  @Override
  public void onConnectedNodesChanged(List<NodeInfo> connectedNodes) {
    List<String> newNodes = new ArrayList<>();
    synchronized (this) {
      Set<String> connectedIds = new HashSet<>();
      for (NodeInfo info : connectedNodes) {
        connectedIds.add(info.getNodeId());
        WearNode node = nodes.get(info.getNodeId());
        // A node counts as new if it was never seen or is coming back from Disconnected; only
        // these nodes get the info and battery requests.
        if (node == null || node.connectionState == ConnectionState.Disconnected) {
          newNodes.add(info.getNodeId());
        }
        if (node == null) {
          node = new WearNode();
          node.nodeId = info.getNodeId();
          nodes.put(node.nodeId, node);
        }
        // Name and transport are refreshed for every reported node on each call; a Bluetooth link
        // counts as nearby and any other link as cloud.
        node.nodeName = info.getDisplayName();
        node.connectionState = info.isBluetooth()
            ? ConnectionState.ConnectedNearby : ConnectionState.ConnectedCloud;
      }
      // Nodes missing from the report, including restored persisted ones, are marked Disconnected
      // but kept in the map.
      for (WearNode node : nodes.values()) {
        if (!connectedIds.contains(node.nodeId)) {
          node.connectionState = ConnectionState.Disconnected;
        }
      }
    }
    MessageProxyClient client = MessageProxyClient.getInstance();
    for (String nodeId : newNodes) {
      // Requests carry empty payloads and are sent after the lock is released.
      client.sendMessage(nodeId, PATH_SYNC_WEAR_INFO, new byte[0]);
      client.sendMessage(nodeId, PATH_SYNC_WEAR_BATTERY, new byte[0]);
    }
    notifyListeners();
  }

  @Override
  public void onMessageReceived(MessageInfo msgInfo) {
    String path = msgInfo.getPath();
    // Decoded before the lock is taken; a message from a node that is not in the map is dropped.
    String text = new String(msgInfo.getPayload(), StandardCharsets.UTF_8);
    synchronized (this) {
      WearNode node = nodes.get(msgInfo.getNodeId());
      if (node == null) {
        return;
      }
      if (PATH_SYNC_WEAR_INFO.equals(path)) {
        WearInfo info;
        try {
          // Gson returns null for empty text, which the null check below handles.
          info = gson.fromJson(text, WearInfo.class);
        } catch (JsonSyntaxException e) {
          LogUtil.w(TAG, "bad wear info from %s: %s", node.nodeId, text);
          return;
        }
        if (info == null) {
          return;
        }
        // Stored before the current-node check, so isPairing turns false for this node and
        // getWearMac can read its address.
        wearInfos.put(node.nodeId, info);
        WearInfoManager.getInstance().putWearInfo(node.nodeId, info);
        node.deviceId = info.wearDeviceId;
        // Only the current watch's info is written to CompanionSetting.
        if (node == getCurrentNode()) {
          CompanionSetting.setWearInfo(App.getContext(), info);
        }
      } else if (PATH_SYNC_WEAR_BATTERY.equals(path)) {
        if (TextUtils.isEmpty(text)) {
          return;
        }
        try {
          // Trimmed text such as " 85\n" gives 85; text that is not a number is logged and the old
          // level is kept.
          node.batteryLevel = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
          LogUtil.w(TAG, "bad battery level from %s: %s", node.nodeId, text);
          return;
        }
      } else {
        // Unknown paths, like failed parses, return without notifying listeners.
        return;
      }
    }
    notifyListeners();
  }

  private void notifyListeners() {
    List<WearNode> list;
    String currentNodeId;
    synchronized (this) {
      // The snapshot is taken under the lock; listeners then run without the lock held and may
      // call back into the pool.
      list = new ArrayList<>(nodes.values());
      WearNode current = getCurrentNode();
      currentNodeId = current != null ? current.nodeId : null;
    }
    for (NodeListener listener : listeners) {
      listener.onNodesChanged(list, currentNodeId);
    }
  }
}
