package app.core;

/**
 * One blood-oxygen reading: saturation in percent at a time in milliseconds.
 */
public class OxygenSample {
    public final int value;
    public final long time;

    public OxygenSample(int value, long time) {
        this.value = value;
        this.time = time;
    }
}
