package app.core;

/** Where and whether hotword models are updated: update server, channel, device model, SDK version. */
public class HotwordConfig {
    public String host;
    public String channel;
    public boolean enabled;
    public String model;
    public String version;

    @Override
    public String toString() {
        return "HotwordConfig{host=" + host + ", channel=" + channel + ", enabled=" + enabled
                + ", model=" + model + ", version=" + version + "}";
    }
}
