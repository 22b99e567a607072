package app.core;

/**
 * Speex band mode passed to the native codec through swigValue(); the values match the native enum.
 */
public final class SpeexBandMode {
    public static final SpeexBandMode NARROW_BAND = new SpeexBandMode("NARROW_BAND", 0);
    public static final SpeexBandMode WIDE_BAND = new SpeexBandMode("WIDE_BAND", 1);

    private final String swigName;
    private final int swigValue;

    private SpeexBandMode(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }
}
