package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

/**
 * Stand-in for AndroidAudioConverter's conversion callback (library not on Maven Central).
 */
public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
