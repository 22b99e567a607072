package app.core;

/** Picks where hotword audio comes from. */
public final class HotwordSourceFactory {

    private HotwordSourceFactory() {
    }

    /** "HOTWORD_AP": the phone's own microphone, shared through HotwordManager. */
    public static HotwordSource createSource(String type) {
        if ("HOTWORD_AP".equals(type)) {
            return new HotwordManager();
        }
        throw new IllegalArgumentException("Unknown hotword source " + type);
    }
}
