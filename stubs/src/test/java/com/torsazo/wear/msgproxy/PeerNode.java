package com.torsazo.wear.msgproxy;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device at the other end of the Wearable link (the watch for phone code, the
 * phone for watch code), since Robolectric has no Wearable API. Installed as the app's
 * MessageProxyClient: it keeps what the app sends, and delivers messages and node changes to the
 * app's listeners as the link would.
 */
public class PeerNode extends MessageProxyClient {
  /** One message the app sent. */
  public static class Sent {
    public final String nodeId;
    public final String path;
    public final byte[] data;

    Sent(String nodeId, String path, byte[] data) {
      this.nodeId = nodeId;
      this.path = path;
      this.data = data;
    }

    public String text() {
      return new String(data);
    }
  }

  /** The peer's own logic: hears each message the app sends it. */
  public interface Responder {
    void onAppMessage(PeerNode peer, Sent message);
  }

  public final List<Sent> sent = new CopyOnWriteArrayList<>();
  private volatile Responder responder;
  private final List<MessageProxyListener> listeners = new CopyOnWriteArrayList<>();
  private volatile List<NodeInfo> nodes = Collections.emptyList();

  private PeerNode(GoogleApiClient client) {
    super(client);
  }

  /** Builds the stand-in and makes it MessageProxyClient.getInstance(). */
  public static PeerNode install(Context context) {
    PeerNode node = new PeerNode(
        new GoogleApiClient.Builder(context).addApi(Wearable.API).build());
    try {
      Field f = MessageProxyClient.class.getDeclaredField("instance");
      f.setAccessible(true);
      f.set(null, node);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return node;
  }

  /** Connects (or, with no arguments, disconnects) the given peers and tells the listeners. */
  public void connect(NodeInfo... peers) {
    nodes = Collections.unmodifiableList(new ArrayList<>(java.util.Arrays.asList(peers)));
    for (MessageProxyListener l : listeners) {
      l.onConnectedNodesChanged(nodes);
    }
  }

  /**
   * The peer sends a message to the app: the app's message listeners (this client's and the
   * dispatcher's, where it listens) hear it.
   */
  public void send(final String fromNodeId, final String path, final byte[] data) {
    MessageEvent event = new MessageEvent() {
      @Override public int getRequestId() { return 0; }
      @Override public String getPath() { return path; }
      @Override public byte[] getData() { return data; }
      @Override public String getSourceNodeId() { return fromNodeId; }
    };
    onMessageReceived(event);
    try {
      Field f = com.torsazo.watch.MessageDispatcher.class.getDeclaredField("instance");
      f.setAccessible(true);
      Object dispatcher = f.get(null);
      if (dispatcher != null) {
        ((com.torsazo.watch.MessageDispatcher) dispatcher).onMessageReceived(event);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public List<Sent> sentOn(String path) {
    List<Sent> out = new ArrayList<>();
    for (Sent s : sent) {
      if (s.path.equals(path)) {
        out.add(s);
      }
    }
    return out;
  }

  @Override public boolean blockingConnect(long timeoutMillis) { return true; }
  @Override public boolean isProxyServiceConnected() { return true; }
  @Override public List<NodeInfo> getConnectedNodes() { return new ArrayList<>(nodes); }

  @Override
  public void addListener(MessageProxyListener listener) {
    super.addListener(listener);
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public void removeListener(MessageProxyListener listener) {
    super.removeListener(listener);
    listeners.remove(listener);
  }

  public void setResponder(Responder responder) {
    this.responder = responder;
  }

  @Override
  public void sendMessage(String nodeId, String path, byte[] data) {
    Sent message = new Sent(nodeId, path, data != null ? data : new byte[0]);
    sent.add(message);
    Responder r = responder;
    if (r != null) {
      r.onAppMessage(this, message);
    }
  }

  @Override
  public void sendMessage(String path, byte[] data) {
    for (NodeInfo n : nodes) {
      sendMessage(n.getNodeId(), path, data);
    }
  }

  @Override
  public void sendMessage(String path) {
    sendMessage(path, new byte[0]);
  }
}
