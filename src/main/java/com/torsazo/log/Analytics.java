package com.torsazo.log;

import com.torsazo.log.dispatch.BufferedDispatcher;

/**
 * Receives the finished tracking events and hands them to its dispatcher. Without a dispatcher
 * events are dropped.
 */
public class Analytics {
  private BufferedDispatcher dispatcher;

  public void setDispatcher(BufferedDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void track(Properties event) {
    BufferedDispatcher d = dispatcher;
    if (d != null) {
      event.put("time", System.currentTimeMillis());
      d.dispatch(event);
    }
  }
}
