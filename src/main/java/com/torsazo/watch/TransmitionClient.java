package com.torsazo.watch;

import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;

import java.nio.charset.StandardCharsets;

/**
 * Sends text messages to the connected watches through the message proxy.
 */
public class TransmitionClient {
  private static final TransmitionClient INSTANCE = new TransmitionClient();

  public static TransmitionClient getInstance() {
    return INSTANCE;
  }

  /**
   * A proxy error counts as not connected.
   */
  public boolean isConnected() {
    try {
      return MessageProxyClient.getInstance().isConnected();
    } catch (MessageProxyException e) {
      return false;
    }
  }

  /**
   * Sends the UTF-8 bytes of data on path to every connected watch.
   */
  public void sendMessage(String path, String data) {
    byte[] bytes = data != null ? data.getBytes(StandardCharsets.UTF_8) : new byte[0];
    MessageProxyClient.getInstance().sendMessage(path, bytes);
  }
}
