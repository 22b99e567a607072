package app.core;

/**
 * One body-state sample of a workout record (kept in its state list).
 */
public class BodyState {
}
