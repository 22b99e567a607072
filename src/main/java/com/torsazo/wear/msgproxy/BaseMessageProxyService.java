package com.torsazo.wear.msgproxy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

/**
 * The proxy service other components bind to for the watch link: connection state, connected
 * nodes and sending. Binding hands out the service itself.
 */
public abstract class BaseMessageProxyService extends Service {

  public class LocalBinder extends Binder {
    public BaseMessageProxyService getService() {
      return BaseMessageProxyService.this;
    }
  }

  private final IBinder binder = new LocalBinder();

  public abstract boolean isConnected();

  public abstract List<NodeInfo> getConnectedNodes();

  public abstract void sendMessage(String destNodeId, String path, byte[] data);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }
}
