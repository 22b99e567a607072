/*
 * Handles the phone's connection changes and messages on the watch side. When at least one node
 * connects it marks the phone connected and syncs wear info: if no capability is stored it runs
 * WearInfoInitializer on the shared handler, else it broadcasts the current info at once. It then
 * calls IosConnectHelper.onConnected. Every node change also goes to reportConnectionChange, which
 * uses lastNode to pick the stats event. Messages are routed by path: phone info is saved and
 * reported, a sync request re-sends wear info, and a battery request gets the level sent back to
 * the asking node.
 */
package com.torsazo.companion.aw.msgproxy;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torsazo.android.common.battery.BatteryInfo;
import com.torsazo.android.common.system.SystemPropertiesUtils;
import com.torsazo.android.common.utils.ApplicationHolder;
import com.torsazo.android.common.utils.DeviceUtils;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.SharedHandler;
import com.torsazo.companion.aw.track.StatsTracker;
import com.torsazo.wear.common.build.BuildInfo;
import com.torsazo.wear.info.PhoneInfo;
import com.torsazo.wear.info.WearInfo;
import com.torsazo.wear.info.WearInfoInitializer;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.BaseMessageReceiver;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.NodeInfo;
import com.torsazo.wear.util.ConnectionUtils;
import com.torsazo.wear.util.RegionUtils;

import java.util.List;

/**
 * Receive message from the phone.
 */

public class PhoneMessageReceiver extends BaseMessageReceiver {
  private static final String TAG = "PhoneMessageReceiver";
  private static final String PATH_SEND_COMPANION_INFO = "/companion/send_companion_info";
  private static final String PATH_SYNC_WEAR_INFO = "/companion/sync_wear_info";
  private static final String PATH_SYNC_WEAR_BATTERY = "/companion/sync_wear_battery";
  /**
   * First node of the latest non-empty list; it picks the disconnect event type and is reset to
   * null so that repeated empty lists log only one disconnect.
   */
  private NodeInfo lastNode;

  @Override
  public void onConnectedNodesChanged(List<NodeInfo> connectedNodes) {
    LogUtil.debug(TAG, "onConnectedNodesChanged: %s", connectedNodes);
    if (connectedNodes.size() > 0) {
      final Context context = ApplicationHolder.get();
      ConnectionUtils.onPhoneConnected(context);
      WearInfoPreferences settings = WearInfoPreferences.getInstance(context);
      // isEmpty is true for both null and "", so in either case initialization is posted to
      // SharedHandler instead of sending info now.
      if (TextUtils.isEmpty(settings.getWearCapability())) {
        SharedHandler.get().post(() -> initWearInfo(context));
      } else {
        sendWearInfo();
      }
      com.torsazo.companion.aw.ios.IosConnectHelper.onConnected(ApplicationHolder.get());
    }
    // Runs for empty lists too, which is how disconnects reach the stats.
    reportConnectionChange(connectedNodes);
  }

  private static void initWearInfo(Context context) {
    WearInfoInitializer.init(context);
  }

  private void reportConnectionChange(List<NodeInfo> connectedNodes) {
    if (connectedNodes.size() > 0) {
      // Only the first node counts: for a list of a Bluetooth node then a cloud node, the event is
      // bluetooth_connect.
      lastNode = connectedNodes.get(0);
      if (lastNode.isBluetooth()) {
        StatsTracker.trackEvent("bluetooth_connect");
      } else {
        StatsTracker.trackEvent("cloud_connect");
      }
    } else {
      // A disconnect is tracked only if this instance saw a connect first; with lastNode null an
      // empty list logs nothing.
      if (lastNode != null) {
        if (lastNode.isBluetooth()) {
          StatsTracker.trackEvent("bluetooth_disconnect");
        } else {
          StatsTracker.trackEvent("cloud_disconnect");
        }
        lastNode = null;
      }
    }
  }

  @Override
  public void onMessageReceived(MessageInfo msgInfo) {
    LogUtil.debug(TAG, "onMessageReceived: %s", msgInfo);
    String path = msgInfo.getPath();
    if (PATH_SEND_COMPANION_INFO.equals(path)) {
      applyPhoneInfo(msgInfo.getData());
      com.torsazo.companion.aw.track.report.CompanionInfoReporter.report(ApplicationHolder.get());
    } else if (PATH_SYNC_WEAR_INFO.equals(path)) {
      sendWearInfo();
    } else if (PATH_SYNC_WEAR_BATTERY.equals(path)) {
      // The level is sent as its decimal text, so 85 becomes the bytes of "85", addressed to the
      // sender's node id on the same path it came in on.
      String level = String.valueOf(BatteryInfo.get(ApplicationHolder.get()).level);
      LogUtil.debug(TAG, "batteryLevel = %s", level);
      MessageProxyClient.getInstance().sendMessage(msgInfo.getNodeId(), path, level.getBytes());
    }
  }

  /**
   * Builds a WearInfo from the build model, stored preferences, two system properties, the
   * Bluetooth adapter, the NFC host card emulation feature and build info, serializes it with
   * Gson, and broadcasts it to all nodes on PATH_SYNC_WEAR_INFO. getBytes uses the platform
   * default charset.
   */
  public static void sendWearInfo() {
    Context context = ApplicationHolder.get();
    WearInfoPreferences settings = WearInfoPreferences.getInstance(context);
    WearInfo info = new WearInfo();
    info.wearType = Build.MODEL;
    info.wearDeviceId = settings.getWearDeviceId();
    info.wearCapability = settings.getWearCapability();
    info.region = RegionUtils.getRegion(context);
    info.skuTheme = SystemPropertiesUtils.get("ro.oem.tw.theme", "");
    info.skuColor = SystemPropertiesUtils.get("ro.oem.tw.color", "");
    info.btName = BluetoothAdapter.getDefaultAdapter().getName();
    info.btAddress = DeviceUtils.getBluetoothAddress();
    info.hasNfcFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    info.ticwatchChannel = BuildInfo.getChannel();
    info.sn = WearInfoPreferences.getInstance(context).getSerialNumber();
    info.certModel = BuildInfo.getCertModel();
    String json = new Gson().toJson(info);
    LogUtil.debug(TAG, "sendWearInfo: %s", json);
    MessageProxyClient.getInstance().broadcastMessage(PATH_SYNC_WEAR_INFO, json.getBytes());
  }

  private void applyPhoneInfo(byte[] data) {
    // Decoded with the platform default charset, so the phone must encode in a matching charset
    // for non-ASCII text to survive.
    String json = new String(data);
    LogUtil.debug(TAG, "Received phone info: %s", json);
    PhoneInfo info = new Gson().fromJson(json, PhoneInfo.class);
    Application application = ApplicationHolder.get();
    // The whole PhoneInfo goes to the store first; then five fields are copied one by one into
    // preferences.
    com.torsazo.wear.info.PhoneInfoStore.getInstance(application).update(info);
    WearInfoPreferences settings = WearInfoPreferences.getInstance(application);
    settings.setPhoneDeviceId(info.deviceId);
    settings.setPhoneCapabilities(info.capabilities);
    settings.setUnit(info.unit);
    settings.setTemperatureUnit(info.temperature);
    settings.setDateFormat(info.dateformat);
  }
}
