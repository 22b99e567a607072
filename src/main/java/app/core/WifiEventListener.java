package app.core;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.entity.WifiStatus;

/**
 * Hears the recorder's Wi-Fi link. Every event does nothing unless overridden. onConnectFailed,
 * onBatteryChanged and onDeviceSwitchBtMode are the names WifiAgent raises three of them under;
 * they pass on. onConnecting, onConnected, onConnectFail and onDisconnected are the app's
 * coarser view of the same link (joining, ready for files, failed, gone).
 */
public interface WifiEventListener {
    default void onWifiConnected() {
    }

    default void onClientConnected() {
    }

    default void onClientDisconnect() {
    }

    default void onWifiDisconnected() {
    }

    default void onWifiStatusChange(WifiStatus oldStatus, WifiStatus newStatus) {
    }

    default void onWifiConnectFail(Constants.ConnectWifiFailed reason) {
    }

    default void onWifiScanFinish() {
    }

    default void onClientTips(TipsResponse response) {
    }

    default void onBatteryUpdate(boolean charging, int battery, int temperature) {
    }

    default void onBtModeSwitch(BtModeResult result) {
    }

    default void onConnectFailed(Constants.ConnectWifiFailed reason) {
        onWifiConnectFail(reason);
    }

    default void onBatteryChanged(boolean charging, int battery, int temperature) {
        onBatteryUpdate(charging, battery, temperature);
    }

    default void onDeviceSwitchBtMode(BtModeResult result) {
        onBtModeSwitch(result);
    }

    default void onConnecting() {
    }

    default void onConnected() {
    }

    default void onConnectFail() {
    }

    default void onDisconnected() {
    }
}
