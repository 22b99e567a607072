package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of blood-oxygen readings with the lowest and highest value and their sample index.
 */
public class OxygenDayData {
    public final List<OxygenSample> samples;
    public int min;
    public int max;
    public int minIndex;
    public int maxIndex;

    /** Summarises the readings (all 0 when there are none). */
    public OxygenDayData(List<OxygenSample> samples) {
        this.samples = samples != null ? samples : new ArrayList<>();
        for (int i = 0; i < this.samples.size(); i++) {
            int value = this.samples.get(i).value;
            if (i == 0 || value < min) {
                min = value;
                minIndex = i;
            }
            if (i == 0 || value > max) {
                max = value;
                maxIndex = i;
            }
        }
    }
}
