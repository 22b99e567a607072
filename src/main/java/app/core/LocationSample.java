package app.core;

/**
 * A GPS position with its accuracy in metres.
 */
public class LocationSample {
    public double latitude;
    public double longitude;
    public float accuracy;
}
