package app.core;

/**
 * The distance (metres) and calories of one span.
 */
public class DistanceSection {
    public float distance;
    public float calorie;
}
