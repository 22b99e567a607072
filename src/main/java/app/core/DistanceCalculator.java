package app.core;

/**
 * Estimates how far an advertiser is, in meters, from its received signal strength and the
 * transmit power it announces (free-space path loss: 10^((txPower - rssi) / 20)).
 */
public class DistanceCalculator {

    public double distance(int rssi, int txPower) {
        return Math.pow(10, (txPower - rssi) / 20.0);
    }
}
