package app.core;

/**
 * Gives the band module a description of this phone.
 */
public interface DeviceInfoProvider {
    String getDeviceInfo();
}
