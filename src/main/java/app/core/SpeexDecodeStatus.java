/*
 * Turns the decoder's integer status into one of three fixed constants. swigToEnum scans
 * swigValues and returns the matching instance, so results can be compared by identity.
 */
package app.core;

/**
 * Status the native Speex decoder returns for one frame (0 decoded, -1 end of stream, -2 corrupt).
 */
public final class SpeexDecodeStatus {
    public static final SpeexDecodeStatus SUCCESS = new SpeexDecodeStatus("SUCCESS", 0);
    public static final SpeexDecodeStatus END_OF_STREAM = new SpeexDecodeStatus("END_OF_STREAM", -1);
    public static final SpeexDecodeStatus CORRUPT_STREAM = new SpeexDecodeStatus("CORRUPT_STREAM", -2);
    /**
     * The lookup table for swigToEnum: a constant left out here makes its value rejected.
     */
    private static final SpeexDecodeStatus[] swigValues = {SUCCESS, END_OF_STREAM, CORRUPT_STREAM};

    private final String swigName;
    private final int swigValue;

    private SpeexDecodeStatus(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
    }

    public static SpeexDecodeStatus swigToEnum(int swigValue) {
        for (SpeexDecodeStatus status : swigValues) {
            if (status.swigValue == swigValue) {
                return status;
            }
        }
        // Any other value, for example -3, throws IllegalArgumentException instead of returning
        // null.
        throw new IllegalArgumentException("No enum " + SpeexDecodeStatus.class + " with value " + swigValue);
    }

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }
}
