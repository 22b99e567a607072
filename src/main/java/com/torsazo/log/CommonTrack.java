/*
 * Builds tracking events as mutable Properties maps. A BuilderFactory holds the analytics, module
 * and env, and its four methods each create a Builder that stamps the type, module and env.
 * Setters skip null values, so those keys stay absent. track() hands the builder's own map to the
 * analytics.
 */
package com.torsazo.log;

/**
 * Builds tracking events. A BuilderFactory fixes the analytics instance, the module and the
 * environment; each builder collects one event and sends it with track().
 */
public class CommonTrack {

  public static class BuilderFactory {
    public final Analytics analytics;
    public final String module;
    public final String env;

    public BuilderFactory(Analytics analytics, String module, String env) {
      this.analytics = analytics;
      this.module = module;
      this.env = env;
    }

    public static BuilderFactory with(Analytics analytics, String module, String env) {
      return new BuilderFactory(analytics, module, env);
    }

    public Builder click() {
      return new Builder(this, "click");
    }

    public Builder number() {
      return new Builder(this, "number");
    }

    public Builder view() {
      return new Builder(this, "view");
    }

    public Builder simple() {
      return new Builder(this, "simple");
    }
  }

  public static class Builder {
    private final BuilderFactory factory;
    private final Properties event = new Properties();

    /**
     * Package-private, so builders come only from the factory methods. module and env are put even
     * when null, because a HashMap accepts null values.
     */
    Builder(BuilderFactory factory, String type) {
      this.factory = factory;
      event.put("type", type);
      event.put("module", factory.module);
      event.put("env", factory.env);
    }

    public Builder button(String button) {
      return set("button", button);
    }

    public Builder page(String page) {
      return set("page", page);
    }

    public Builder category(String category) {
      return set("category", category);
    }

    public Builder key(String key) {
      return set("key", key);
    }

    public Builder value(Number value) {
      return set("value", value);
    }

    /**
     * A long is boxed, so it is never null and always stored.
     */
    public Builder startTime(long startTime) {
      return set("start_time", startTime);
    }

    public Builder duration(long duration) {
      return set("duration", duration);
    }

    /**
     * The extras are copied into the event; null adds nothing.
     */
    public Builder extras(Properties extras) {
      if (extras != null) {
        // The copy is shallow: later changes to the caller's map don't reach the event, but nested
        // values are shared. A second call replaces the earlier extras.
        Properties copy = new Properties();
        copy.putAll(extras);
        event.put("extras", copy);
      }
      return this;
    }

    private Builder set(String name, Object value) {
      if (value != null) {
        event.put(name, value);
      }
      return this;
    }

    /**
     * Sends the event; a factory without analytics drops it.
     */
    public void track() {
      // The map is not reset, so calling track again resends the same object with any fields added
      // since.
      if (factory.analytics != null) {
        factory.analytics.track(event);
      }
    }
  }
}
