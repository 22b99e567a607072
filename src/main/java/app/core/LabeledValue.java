package app.core;

public final class LabeledValue {
    public final String label;
    public final String detail;

    public final int flags;

    /**
     * flags is 129 for every instance; only label and detail vary.
     */
    public LabeledValue(String label2, String detail2, boolean bPhase, int width) {
        label = label2;
        detail = detail2;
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
