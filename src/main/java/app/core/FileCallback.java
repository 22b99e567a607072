package app.core;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

/**
 * Progress of a file sent to a band (a firmware image, sport records): its state changes and the
 * percent done.
 */
public class FileCallback {
    public void onStatusChanged(String address, DeviceUpgradeStatus status, int code) {
    }

    public void onProgress(int progress) {
    }
}
