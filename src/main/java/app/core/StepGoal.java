package app.core;

/**
 * The step goal of a day as the watch reads it from a pushed command.
 */
public class StepGoal {
    public long date;
    public int steps;

    public StepGoal(long date, int steps) {
        this.date = date;
        this.steps = steps;
    }
}
