package app.core;

/**
 * The phone's details sent with analytics.
 */
public class PhoneInfo {
    public String deviceId;
    public String pairedPlatform;
    public String model;
    public String versionName;
}
