package app.core;

import com.torsatec.penblesdk.Constants.OtaPushError;

/**
 * Hears a firmware push to the recorder: the error that ended it, the speed of the last second
 * and of the whole push (KB/s), the progress in percent, its success.
 */
public interface OtaPushListener {
    void onError(OtaPushError error);

    void onSpeed(double windowSpeedKBps, double totalSpeedKBps);

    void onProgress(double progress);

    void onSuccess();
}
