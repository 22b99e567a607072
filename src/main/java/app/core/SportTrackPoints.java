package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The samples of a workout, in time order.
 */
public class SportTrackPoints {
    private final List<SportSample> samples = new ArrayList<>();

    public List<SportSample> getSamples() {
        return samples;
    }
}
