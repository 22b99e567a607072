package com.torsazo.wear.msgproxy.server;

/**
 * The state of the phone-side proxy: 0 stopped, 1 started.
 */
public class ProxyManager {
  private static final ProxyManager INSTANCE = new ProxyManager();
  private volatile int state;

  public static ProxyManager getInstance() {
    return INSTANCE;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }
}
