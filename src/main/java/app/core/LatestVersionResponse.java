package app.core;

/**
 * The update server's answer for a device: the latest version and where to get it (empty url: up to
 * date).
 */
public class LatestVersionResponse {
    public String version;
    public String url;
    public String deviceInfo;
}
