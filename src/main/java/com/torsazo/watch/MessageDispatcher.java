package com.torsazo.watch;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.aw.base.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes messages from the watch to the receivers registered for their path prefix. The first
 * registration starts listening on the shared TorsazoClient.
 */
public class MessageDispatcher implements MessageApi.MessageListener {
  private static final String TAG = "MessageDispatcher";
  private static final Map<String, MessageTargetReceiver> receivers = new ConcurrentHashMap<>();
  private static MessageDispatcher instance;

  private final Context context;
  private final GoogleApiClient client;

  private MessageDispatcher(Context context, GoogleApiClient client) {
    this.context = context;
    this.client = client;
  }

  /**
   * A later registration for the same prefix replaces the earlier receiver.
   */
  public static synchronized void registerReceiver(String pathPrefix, MessageTargetReceiver receiver) {
    receivers.put(pathPrefix, receiver);
    if (instance == null || instance.context != App.getContext()) {
      Context context = App.getContext();
      instance = new MessageDispatcher(context, TorsazoClient.getInstance(context));
      Wearable.MessageApi.addListener(instance.client, instance);
    }
  }

  @Override
  public void onMessageReceived(MessageEvent event) {
    String path = event.getPath();
    for (Map.Entry<String, MessageTargetReceiver> entry : receivers.entrySet()) {
      if (path != null && path.startsWith(entry.getKey())) {
        entry.getValue().receiveMessage(new MessageContext(context, client, event));
      }
    }
  }

  /**
   * One received message with what its receiver needs to answer it.
   */
  public static class MessageContext {
    private final Context context;
    private final GoogleApiClient client;
    private final MessageEvent messageEvent;

    public MessageContext(Context context, GoogleApiClient client, MessageEvent messageEvent) {
      this.context = context;
      this.client = client;
      this.messageEvent = messageEvent;
    }

    public Context getContext() {
      return context;
    }

    public MessageEvent getMessageEvent() {
      return messageEvent;
    }

    /**
     * Replies to the sending watch on the path of the received message.
     */
    public static void sendData(MessageContext context, byte[] data) {
      MessageEvent event = context.messageEvent;
      Wearable.MessageApi.sendMessage(context.client, event.getSourceNodeId(), event.getPath(), data)
          .setResultCallback(result -> {
            if (!result.getStatus().isSuccess()) {
              LogUtil.w(TAG, "reply on %s failed: %s", event.getPath(), result.getStatus());
            }
          });
    }
  }
}
