package app.core;

/**
 * The paired watch's details sent with analytics.
 */
public class WearInfo {
    public String deviceId;
    public String region;
    public String buildChannel;
    public String businessChannel;
    public String model;
}
