package app.core;

/**
 * A step of a running upgrade: message is the name of its UpgradeState; first and second the
 * progress in percent and the state's order.
 */
public class UpgradeProgressData {

    public final String message;
    public final double first;
    public final int second;
    public final boolean isUploading;

    public UpgradeProgressData(String message, double first, int second, boolean isUploading) {
        this.message = message;
        this.first = first;
        this.second = second;
        this.isUploading = isUploading;
    }
}
