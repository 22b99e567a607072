/*
 * Fixed mode constants for the native Speex wrapper, each pairing a name for toString with an
 * integer, ENCODER 0 and DECODER 1.
 */
package app.core;

/**
 * Whether a native Speex wrapper encodes or decodes; passed through swigValue().
 */
public final class SpeexConfig {
    public static final SpeexConfig ENCODER = new SpeexConfig("ENCODER", 0);
    public static final SpeexConfig DECODER = new SpeexConfig("DECODER", 1);

    private final String swigName;
    private final int swigValue;

    /**
     * Private, so ENCODER and DECODER are the only instances.
     */
    private SpeexConfig(String swigName, int swigValue) {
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
