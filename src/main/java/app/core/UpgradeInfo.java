package app.core;

/**
 * The newest system version offered for a watch's channel: its name, number and size in bytes.
 */
public class UpgradeInfo {
    public String version;
    public int number;
    public long size;
}
