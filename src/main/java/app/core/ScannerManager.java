package app.core;

/**
 * Finds bands by scanning; a command that needs its band in range may hold one.
 */
public class ScannerManager {
}
