package app.core;

/**
 * The steps counted in one span (seconds since the epoch).
 */
public class StepSection {
    public int start;
    public int end;
    public int count;
}
