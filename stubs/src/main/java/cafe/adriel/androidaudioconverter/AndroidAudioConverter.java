package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for AndroidAudioConverter (an FFmpeg-based audio converter that Maven Central does not
 * serve), with only the members the app calls. There is no FFmpeg here: a conversion reports
 * onFailure, as the library does when FFmpeg is not loaded.
 */
public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (callback == null) {
            return;
        }
        if (file == null || !file.exists()) {
            callback.onFailure(new IOException("File not exists"));
        } else {
            callback.onFailure(new IOException("FFmpeg not loaded: cannot convert to " + format));
        }
    }
}
