/*
 * Formats and builds times for the night-mode window. It sends a new mode to the band on the
 * settings-update executor and reports the band's answer through a callback that stores the mode
 * on success.
 */
package app.core;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;

import com.torsazo.soltavo.wristband.device.settings.ExecutorFactory;

/**
 * Presenter of the band's night mode: runs the night-mode command on the settings executor and
 * stores the mode once the band took it.
 */
public class NightModeViewModel extends BandSettingsViewModel {
    public final Executor executor = ExecutorFactory.getInstance().getUpdateSettingsExecutor();

    /** "HH:mm". */
    public static String formatTime(int hour, int minute) {
        // Locale.US keeps ASCII digits; for example, 7 and 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** Today at this time. */
    public static long toTimeMillis(int hour, int minute) {
        // Uses today's date in the default time zone, so 7:00 gives this morning's 7:00 even if
        // that time has passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void setNightMode(String macAddress, NightModeConfig nightMode, BandCommandCallback callback) {
        final BandCommandCallback store = storeOnSuccess(macAddress, info -> info.nightMode = nightMode, callback);
        executor.execute(() -> {
            DeviceInfoEntity target = new DeviceInfoEntity();
            target.macAddress = macAddress;
            target.nightMode = nightMode;
            // Runs on the executor thread, so the callback is called from there. A false result is
            // reported as ERROR_REJECTED.
            boolean taken = new NightModeCommand(CalroviaClient.getInstance(), null, "night_mode").execute(target);
            if (taken) {
                store.onSuccess(macAddress);
            } else {
                store.onFailure(BandCommandCallback.ERROR_REJECTED);
            }
        });
    }
}
