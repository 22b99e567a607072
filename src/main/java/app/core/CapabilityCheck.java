package app.core;

/**
 * A check that answers yes or no, e.g. whether GPS can be used or the call log can be written.
 */
public interface CapabilityCheck {
    boolean test() throws Throwable;
}
