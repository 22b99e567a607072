package app.core;

/**
 * Payload of a kids-watch push that carries a position (SOS, shutdown): where the watch was.
 */
public class LocationPush {
    public String address;
    public double lat;
    public double lng;
    public long timestamp;
}
