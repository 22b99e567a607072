package com.torsatec.penblesdk.entity;

/**
 * A recorder pen found by a scan (only the type, for app.core.BleScanCallback; the recorder part
 * gives it its members).
 */
public class BleDevice {
}
