package app.core;

/**
 * A plug's answer on the local network.
 */
public class NsdControlResponse {
    public DevicePayload payload;
}
