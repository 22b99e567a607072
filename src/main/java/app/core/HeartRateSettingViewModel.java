/*
 * Reads and writes the band's heart-rate detection mode as a boolean. OPEN maps to true; CLOSE, or
 * any other mode, maps to false.
 */
package app.core;

import com.calrovia.ble.bean.constant.HeartRateDetectionMode;

import rx.Observable;

/**
 * Presenter of the band's heart-rate measurement switch (OPEN or CLOSE on the band).
 */
public class HeartRateSettingViewModel extends BandSettingsViewModel {

    public Observable<Boolean> loadHeartRateEnabled(String deviceId) {
        // Null device info is filtered out, so a missing record emits nothing instead of false.
        return getDeviceSettings(deviceId).filter(info -> info != null)
                .map(info -> HeartRateDetectionMode.OPEN.equals(info.hrDetectionMode));
    }

    public Observable<Boolean> observeHeartRateEnabled(String deviceId) {
        return observeDeviceInfo(deviceId).map(info -> HeartRateDetectionMode.OPEN.equals(info.hrDetectionMode));
    }

    public void saveHeartRateEnabled(String deviceId, boolean enabled, BandCommandCallback callback) {
        // The one mode value is both sent to the band and written back by the lambda below.
        HeartRateDetectionMode mode = enabled ? HeartRateDetectionMode.OPEN : HeartRateDetectionMode.CLOSE;
        // The lambda puts the same mode into the device info that storeOnSuccess hands it,
        // together with the callback.
        controller.updateHeartRateMode(deviceId, mode,
                storeOnSuccess(deviceId, info -> info.hrDetectionMode = mode, callback));
    }
}
