package app.core;

/**
 * A watch's last known battery state.
 */
public class BatteryInfo {
    public boolean charging;
    public int level;

    public BatteryInfo(boolean charging, int level) {
        this.charging = charging;
        this.level = level;
    }
}
