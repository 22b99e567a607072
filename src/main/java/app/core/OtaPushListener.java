package app.core;

import com.torsatec.penblesdk.Constants.OtaPushError;

/**
 * Hears a firmware push to the recorder: a the error that ended it, b the speed of the last second
 * and of the whole push (KB/s), c the progress in percent, d its success.
 */
public interface OtaPushListener {
    void a(OtaPushError error);

    void b(double windowSpeedKBps, double totalSpeedKBps);

    void c(double progress);

    void d();
}
