package app.core;

import com.google.android.exoplayer2.util.Util;

/**
 * Chunk identifiers and encoding lookup for WAVE headers.
 */
public final class WavHeader {

    public static final int TYPE_RIFF = Util.getIntegerCodeForString("RIFF");
    public static final int TYPE_WAVE = Util.getIntegerCodeForString("WAVE");
    public static final int TYPE_fmt = Util.getIntegerCodeForString("fmt ");
    /**
     * "fmt " keeps its trailing space because chunk identifiers are always four bytes.
     */
    public static final int TYPE_data = Util.getIntegerCodeForString("data");

    /**
     * Returns the PCM encoding for a WAVE format tag and bit depth, or 0 if it is not supported.
     */
    public static int toEncoding(int formatType, int bitsPerSample) {
        // Tags 1 and 65534 share the bit-depth mapping. Tag 3 is supported only at 32 bits, and
        // any other tag gives 0.
        switch (formatType) {
            case 1:
                return Util.getPcmEncoding(bitsPerSample);
            case 3:
                return bitsPerSample == 32 ? 4 : 0;
            case 65534:
                return Util.getPcmEncoding(bitsPerSample);
            case 6:
                return 536870912;
            case 7:
                return 268435456;
        }
        return 0;
    }

}
