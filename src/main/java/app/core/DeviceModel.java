package app.core;

/**
 * A model of a device family that the pairing screens offer.
 */
public class DeviceModel {
}
