package com.torsazo.companion.base.analytics;

import com.torsazo.log.Properties;

import app.core.CompanionTracker;

/**
 * Click events of an app's pages: app(name).clickEvent().page(page).target(button).send() files
 * the click with the tracker (dropped while the tracker is not set up).
 */
public class Analytics {
  private static final Analytics INSTANCE = new Analytics();

  public static Analytics getInstance() {
    return INSTANCE;
  }

  public Event app(String app) {
    return new Event(app);
  }

  public static class Event {
    private final String app;
    private String page;
    private String target;

    Event(String app) {
      this.app = app;
    }

    public Event clickEvent() {
      return this;
    }

    public Event page(String page) {
      this.page = page;
      return this;
    }

    public Event target(String target) {
      this.target = target;
      return this;
    }

    public void send() {
      if (CompanionTracker.instance != null) {
        CompanionTracker.instance.logCustom(app, "click", page, new Properties().putValue("target", target));
      }
    }
  }
}
