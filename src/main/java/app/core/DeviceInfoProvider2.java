package app.core;

/**
 * InfoProvider that additionally exposes a serial number as a string.
 */
public interface DeviceInfoProvider2 extends InfoProvider {
    String getSerialNumber();
}
