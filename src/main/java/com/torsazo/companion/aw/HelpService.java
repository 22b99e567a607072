/*
 * Runs debug-only commands sent by intent: setting the Bluetooth scan mode through a reflected
 * setter, or forcing a weather update. Each command is ignored when the build type is "user", and
 * unknown actions are only logged. Binding returns null, and the service is not restarted after
 * being killed.
 */
package com.torsazo.companion.aw;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.ReflectUtil;
import com.torsazo.companion.aw.weather.WeatherUpdateService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An Service helps to do "hard-developer" thing. Do not enabled in release build.
 */
public class HelpService extends Service {
  /**
   * Computed once at class load from the platform build type; any value other than "user" enables
   * the commands.
   */
  private static final boolean debugBuild = !Build.TYPE.equals("user");

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    LogUtil.d("HelpService", "onStartCommand: %s", intent);

    // A null intent is skipped rather than dereferenced.
    if (intent != null) {
      handleCommand(intent);
    }

    // Don't recreate the service after it is killed
    return START_NOT_STICKY;
  }

  private void handleCommand(Intent intent) {
    String action = intent.getAction();
    if ("action.CMD_SET_BT_SCAN_MODE".equals(action)) {
      if (!debugBuild) {
        return;
      }

      String scanMode = intent.getStringExtra("extra.scan_mode");
      setBluetoothScanMode(scanMode);
    } else if ("action.ACTION_CMD_QUERY_WEATHER".equals(action)) {
      if (!debugBuild) {
        return;
      }

      WeatherUpdateService.startUpdate(this, "Debug", true);
    } else {
      LogUtil.w("HelpService", "unknown cmd: %s", action);
    }
  }

  /**
   * Looks up the setter by reflection and maps "none", "connect" and "discover" to scan-mode
   * values. Any other value is logged without changing anything. Reflection failures are logged
   * and swallowed, so the command then has no effect.
   */
  private void setBluetoothScanMode(String scanMode) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    LogUtil.d("HelpService", "setBtScanMode, from [%d] to [%s]",
        adapter.getScanMode(), scanMode);
    try {
      Method setScanMode = ReflectUtil.getMethod(BluetoothAdapter.class, "setScanMode", int.class);
      if ("none".equals(scanMode)) {
        // SCAN_MODE_NONE == 20
        setScanMode.invoke(adapter, 20);
      } else if ("connect".equals(scanMode)) {
        // SCAN_MODE_CONNECTABLE == 21
        setScanMode.invoke(adapter, 21);
      } else if ("discover".equals(scanMode)) {
        // SCAN_MODE_CONNECTABLE_DISCOVERABLE == 23
        setScanMode.invoke(adapter, 23);
      } else {
        LogUtil.w("HelpService", "unknown target scan mode");
      }

      // Read back after the call, so the log shows whether the mode actually changed.
      LogUtil.d("HelpService", "current scan mode [%d]", adapter.getScanMode());
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
      LogUtil.d("HelpService", "failed to get method #setScanMode", e, new Object[0]);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
