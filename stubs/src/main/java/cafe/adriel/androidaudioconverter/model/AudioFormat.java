package cafe.adriel.androidaudioconverter.model;

/**
 * Stand-in for AndroidAudioConverter's output formats (library not on Maven Central).
 */
public enum AudioFormat {
    AAC, MP3, M4A, WMA, WAV, FLAC;

    public String getFormat() {
        return name().toLowerCase();
    }
}
