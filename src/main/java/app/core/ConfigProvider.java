package app.core;

/**
 * Tells the band module the account's region.
 */
public interface ConfigProvider {
    String getRegion();
}
