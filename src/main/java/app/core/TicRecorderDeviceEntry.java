package app.core;

/**
 * The bound recorder pen as TicRecorderDeviceManager lists it; its arguments hold the pen under
 * "params".
 */
public class TicRecorderDeviceEntry extends DeviceEntry {
}
