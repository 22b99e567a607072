package app.core;

/**
 * Measures a speed from values taken at start, on updates and at stop.
 */
public interface SpeedListener {
    void start(long value);

    void stop(long value);

    void update(long value);

    void reset();
}
