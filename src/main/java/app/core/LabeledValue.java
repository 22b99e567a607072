/*
 * Immutable holder of a label and a detail string. The constructor ignores its boolean and width
 * arguments and always sets flags to 129.
 */
package app.core;

public final class LabeledValue {
    public final String label;
    public final String detail;

    public final int flags;

    public LabeledValue(String label, String detail, boolean bPhase, int width) {
        this.label = label;
        this.detail = detail;
        flags = 129;
    }

    public final String getLabel() {
        return label;
    }

    public final int getFlags() {
        return flags;
    }

    public final String getDetail() {
        return detail;
    }
}
