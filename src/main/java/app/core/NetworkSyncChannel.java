/*
 * Sends sync requests through a pluggable Sender and reports readiness from network and feature
 * checks. send passes each batch to the sender along with whatever callback setCallback last
 * stored. Until setCallback is called, that field is null, so setCallback has to come first for
 * replies to have a receiver.
 */
package app.core;

import android.content.Context;

import com.torsazo.wear.providers.HealthFlagsHelper;

import java.util.List;

/**
 * The network based sync channel.
 */
public class NetworkSyncChannel<Request extends SyncMessage, Reply extends SyncMessage>
    implements SyncChannel<Request, Reply> {
  public final Context context;
  public Sender<Request, Reply> sender;
  public SyncReplyCallback<Reply> callback;

  public static <Request extends SyncMessage, Reply extends SyncMessage> NetworkSyncChannel<Request,
      Reply> create(Context context, Sender<Request, Reply> sender) {
    return new NetworkSyncChannel<Request, Reply>(context, sender);
  }

  public NetworkSyncChannel(Context context, Sender<Request, Reply> sender) {
    this.context = context;
    this.sender = sender;
  }

  @Override
  public void send(List<Request> data) {
    sender.send(data, this.callback);
  }

  @Override
  public void setCallback(SyncReplyCallback<Reply> callback) {
    this.callback = callback;
  }

  @Override
  public boolean isConnected() {
    // With no network it also prompts the user toward network settings, so calling isConnected can
    // have a visible side effect.
    if (!NetworkUtils.isNetworkAvailable(AppContext.get())) {
      NetworkUtils.promptNetworkSettings(AppContext.get());
      return false;
    }

    // Both the feature flag and the context-specific support check must pass.
    return HealthFlagsHelper.isFeatureEnabled("network_sync")
        && FeatureUtils.isSupported(context);
  }

  /**
   * Performs the actual transport; the channel only forwards the data and callback to it.
   */
  public interface Sender<Request extends SyncMessage, Reply extends SyncMessage> {
    void send(List<Request> data, SyncReplyCallback<Reply> callback);
  }
}
