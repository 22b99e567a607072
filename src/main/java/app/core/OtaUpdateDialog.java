/*
 * Builds the dialog's title from the offered version and its message from the package size. Its
 * confirm button sends the upgrade info as JSON to the watch named by the device info's kidsId.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.torsazo.tickids.device.DeviceInfo;

/**
 * Offers the newest system version to the watch; confirming tells the watch to install it.
 */
public class OtaUpdateDialog extends AlertDialog {
    public final UpgradeInfo upgradeInfo;
    public final DeviceInfo deviceInfo;
    public WatchOtaInfo watchInfo;

    public OtaUpdateDialog(Context context, UpgradeInfo upgradeInfo, DeviceInfo deviceInfo) {
        super(context);
        this.upgradeInfo = upgradeInfo;
        this.deviceInfo = deviceInfo;
        setTitle(context.getString(R.string.ota_update_dialog_title, upgradeInfo.version));
        // Integer division gives whole megabytes rounded down, so 5,767,168 bytes shows as 5 and
        // anything under 1 MB shows as 0.
        setMessage(context.getString(R.string.ota_update_dialog_message, upgradeInfo.size / 1024 / 1024));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) ->
                DeviceCommander.sendMessage(deviceInfo.kidsId, "/tickids/upgrade/start", new Gson().toJson(upgradeInfo)));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> dismiss());
    }

    public void setWatchInfo(WatchOtaInfo watchInfo) {
        this.watchInfo = watchInfo;
    }
}
