package app.core;

/**
 * An upgrade error: its kind and, where it has one, its code.
 */
public class UpgradeErrorInfo {

    public final String type;
    public final int code;

    public UpgradeErrorInfo(String type, int code) {
        this.type = type;
        this.code = code;
    }
}
