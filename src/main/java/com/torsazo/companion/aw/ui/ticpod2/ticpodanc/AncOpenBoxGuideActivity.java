/*
 * Guides the user through powering on the earbuds for the first time and pairs them over Bluetooth
 * LE. Pressing the next-step button first checks that Bluetooth is on. It then shows a loading
 * dialog and starts a scan through the shared EarbudsBleManager singleton. The first advertised
 * device that passes the name and scan-record check stops the scan and is passed to connect with
 * connectCallback. A connection with status 0 saves the paired state, sends an analytics event and
 * replaces this screen with the pairing-success screen, which receives the device. A failed
 * connection offers a dialog to leave or stay, and the loading dialog is hidden on scan end, on
 * most connect events and in onStop.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.ticpod2.AncPairingSuccessActivity;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.util.List;

import app.core.Analytics;
import app.core.TrackedActivity;
import app.core.BleConnectCallback;
import app.core.EarbudsBleManager;
import app.core.BleScanCallback;
import app.core.BleUtils;
import app.core.FileUtils;
import app.core.LoadingDialog;
import app.core.LoadingDialogBuilder;

/**
 * Anc加号第一次开机指南
 */
public class AncOpenBoxGuideActivity extends TrackedActivity {

  /**
   * Filled in by the generated binding class from these layout ids; they stay null until binding
   * runs and are set to null again by unbind.
   */
  @BindView(R.id.toolbar)
  public Toolbar toolbar;
  @BindView(R.id.tv_name)
  public TextView tvName;
  @BindView(R.id.iv_plus)
  public ImageView ivPlus;
  @BindView(R.id.tv_guide_text)
  public TextView tvGuideText;
  @BindView(R.id.btn_next_step)
  public Button btnNextStep;

  /**
   * Null until the first showLoading call; each call then assigns a newly built dialog here, and
   * hideLoading cancels whichever one it holds.
   */
  public LoadingDialog loadingDialog;

  @Override
  public String getModule() {
    // Returns the same module string as the hotword and quick-word screens.
    return "ticpods";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_open_box_guide_anc;
  }

  @Override
  public void initView() {
    toolbar.setNavigationIcon(R.drawable.icon_left_blue_arrow);
    // The arrow only finishes the screen; any scan still running is stopped later in onDestroy.
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
  }

  private void onNavigationClick(View v) {
    finish();
  }

  @Override
  public void initData() {

  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancelling here keeps the dialog from outliving the visible screen, for example after the
    // pairing-success screen has been started and this one has finished.
    hideLoading();
  }

  @Override
  public void onDestroy() {
    // A scan still running when the screen is destroyed is cancelled so it cannot start a connect.
    if (EarbudsBleManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
      EarbudsBleManager.getInstance().cancelScan();
    }
    super.onDestroy();
  }

  @OnClick(R.id.btn_next_step)
  public void onViewClicked() {
    // 搜索
    if (!EarbudsBleManager.getInstance().isBluetoothEnabled()) {
      Toast.makeText(this, R.string.ticpod_plus_bluetooth_not_available, Toast.LENGTH_LONG).show();
      return;
    }

    // The dialog goes up before the scan starts so it covers the whole search; onScanFinished or
    // one of the connect handlers takes it down.
    showLoading();
    EarbudsBleManager.getInstance().startScan(new BleScanCallback() {
      @Override
      public void onScanStarted(boolean success) {
        Log.d("AncOpenBoxGuideActivity", "onScanStarted: ");
      }

      @Override
      public void onScanning(BleDevice bleDevice) {
        // Raw advertisement bytes; the match check below indexes straight into this array.
        byte[] data = bleDevice.getScanRecord();
        // A device matches only if its name contains this text and bytes 29 and 30 of its
        // scan record have these values. Devices without a name are skipped, and all others leave
        // the scan running.
        if (bleDevice.getDevice().getName() != null && bleDevice.getDevice().getName()
            .contains("Torsazo Earbuds ANC")) {
          if (data[29] == -89 && data[30] == -3) {
            Log.d("AncOpenBoxGuideActivity", "onScanning: data:" + BleUtils.formatHexString(data, true));
            Log.d("AncOpenBoxGuideActivity", "onScanning: data[25]:" + data[47]);
            // The scan is stopped before connecting, and only if it is still running, so a later
            // advertisement cannot start a second connect for another match.
            if (EarbudsBleManager.getInstance().getScanState() == BleScanState.STATE_SCANNING) {
              EarbudsBleManager.getInstance().cancelScan();
            }
            // connectCallback is the shared field below, so every connect started from this screen
            // reports to the same handlers.
            EarbudsBleManager.getInstance().connect(bleDevice, connectCallback);
          }
        }
      }

      @Override
      public void onScanFinished(List<BleDevice> carScanList) {
        Log.d("AncOpenBoxGuideActivity", "onScanFinished: ");
        // Hides the dialog when the scan ends; if nothing matched, the user can press the button
        // again to start a new scan.
        hideLoading();
      }
    });
  }

  /**
   * Builds a new dialog on every call and stores it before showing it.
   */
  public void showLoading() {
    loadingDialog = new LoadingDialogBuilder().create(this);
    loadingDialog.show();
  }

  public void hideLoading() {
    // Null when onStop runs before any scan was started.
    if (loadingDialog != null) {
      loadingDialog.cancel();
    }
  }

  /**
   * Handles the connection started from onScanning; each handler except onDisConnected and
   * onConnectionStateChange hides the loading dialog.
   */
  public BleConnectCallback connectCallback = new BleConnectCallback() {
    @Override
    public void onStartConnect(BluetoothGatt gatt) {
      Log.d("AncOpenBoxGuideActivity", "onStartConnect: ");
      hideLoading();
      // Cancels the scan again in case it was still running when the connect began.
      EarbudsBleManager.getInstance().cancelScan();
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
      Log.d("AncOpenBoxGuideActivity", "onConnectFail: " + exception.getDescription());
      hideLoading();
      // The dialog cannot be cancelled, so the user must choose: OK closes this screen, and Cancel
      // only dismisses the dialog and leaves the guide open for another try.
      new AlertDialog.Builder(AncOpenBoxGuideActivity.this).setCancelable(false)
          .setTitle(R.string.permission_title_dialog)
          .setMessage(R.string.watch_lite_connect_fail)
          .setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
      Log.d("AncOpenBoxGuideActivity", "onConnectSuccess: " + status);
      hideLoading();
      // Only status 0, the value of BluetoothGatt.GATT_SUCCESS, moves on; any other status leaves
      // the user on this screen with the dialog already hidden.
      if (status == 0) {
        // The paired state is saved and the event sent before the screen switches.
        FileUtils.savePairedState(getApplicationContext());
        Analytics.getInstance().event("ticpods_anc").send();

        // 跳转配对成功页
        Intent intent = new Intent(AncOpenBoxGuideActivity.this, AncPairingSuccessActivity.class);
        // The device travels under the key "device" so the success screen can reach the connected
        // earbuds.
        intent.putExtra("device", bleDevice);
        startActivity(intent);
        finish();
      }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt,
        int status) {
      Log.d("AncOpenBoxGuideActivity", "onDisConnected: " + status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
      Log.d("AncOpenBoxGuideActivity", "onConnectionStateChange: status:" + status);
      // After the base handler runs, a success status starts service discovery whether or not the
      // new state is connected; a failure status closes the GATT client for this attempt.
      super.onConnectionStateChange(gatt, status, newStatus);
      if (status == BluetoothGatt.GATT_SUCCESS) {
        if (newStatus == BluetoothProfile.STATE_CONNECTED) {
          Log.e("AncOpenBoxGuideActivity", "onConnectionStateChange: 连接成功");
        }
        gatt.discoverServices();
      } else {
        Log.e("AncOpenBoxGuideActivity", "onConnectionStateChange: 失败========");
        gatt.close();
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      // Hidden again here in case the dialog is still showing when discovery reports.
      hideLoading();
      Log.d("AncOpenBoxGuideActivity", "onServicesDiscovered: status:" + status);
      super.onServicesDiscovered(gatt, status);
    }
  };
}
