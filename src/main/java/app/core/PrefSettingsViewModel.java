package app.core;

import com.calrovia.ble.bean.constant.PedometerScreenMode;
import com.calrovia.ble.bean.constant.PedometerWearingStyles;

/**
 * Presenter of the band's general settings: screen orientation and the wrist it is worn on.
 */
public class PrefSettingsViewModel extends BandSettingsViewModel {

    public void setScreenMode(String macAddress, PedometerScreenMode mode, BandCommandCallback callback) {
        controller.updateScreenMode(macAddress, mode,
                storeOnSuccess(macAddress, info -> info.screenMode = mode, callback));
    }

    public void setWearingStyle(String macAddress, PedometerWearingStyles style, BandCommandCallback callback) {
        controller.updateWearingStyle(macAddress, style,
                storeOnSuccess(macAddress, info -> info.wearingStyle = style, callback));
    }
}
