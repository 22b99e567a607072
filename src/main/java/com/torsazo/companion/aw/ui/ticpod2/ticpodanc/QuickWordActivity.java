/*
 * Mirrors the hotword screen for the quick-word setting, using a different characteristic under
 * the same service UUID. It needs the "ble_device" extra, reads the characteristic once at startup
 * and turns the switch on only when the first byte is 0x01. Each tap writes a single byte, 0x01
 * for on and 0x00 for off, and the result is only logged. Read failures are logged here as well,
 * and finish always reports result code 4.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.aw.R;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;
import com.kyleduo.switchbutton.SwitchButton;

import app.core.TrackedActivity;
import app.core.EarbudsBleManager;
import app.core.BleMultiWriteCallback;
import app.core.BleNotifyCallback;
import app.core.BleUtils;
import app.core.Logger;

public class QuickWordActivity extends TrackedActivity {

  public BleDevice mBleDevice;
  public SwitchButton switchButton;
  public boolean enabled;

  @Override
  public String getModule() {
    return "ticpods";
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_csr2gen_quick_word_detail;
  }

  @Override
  public void initView() {
    mBleDevice = getIntent().getParcelableExtra("ble_device");
    // Throws straight away when the extra is missing, because every read and write below needs the
    // device.
    if (mBleDevice == null) {
      throw new RuntimeException("mBleDevice不可以为空");
    }
    Log.d("QuickWordActivity", "initView mBleDevice:" + mBleDevice);
    readQuickWordStatus();
    Toolbar toolbar = findViewById(R.id.toolbar);
    setupToolbar(toolbar);
    setupBackButton(toolbar);

    TextView titleTv = findViewById(R.id.title_tv);
    titleTv.setText(getString(R.string.csr_setting_ticpod_quickword));

    switchButton = findViewById(R.id.sbQuickWord);
    switchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean checked = ((SwitchButton) v).isChecked();
        Log.d("QuickWordActivity", "onClick: checked:" + checked);
        // The state checked here is the one the switch has just toggled to; if the write fails,
        // the failure is logged and the switch keeps its new position.
        if (checked) {
          // On
          EarbudsBleManager.getInstance().write(mBleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb",
              new byte[]{0x01}, writeCallback);
        } else {
          // Off
          EarbudsBleManager.getInstance().write(mBleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb",
              new byte[]{0x00}, writeCallback);
        }

      }
    });
  }

  /**
   * Used for both on and off writes; success is logged as hex and failure by its description, with
   * no change to the switch.
   */
  public BleMultiWriteCallback writeCallback = new BleMultiWriteCallback() {
    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
      Logger.log("QuickWordActivity", "onWriteSuccess: " + BleUtils.toHexString(justWrite));
    }

    @Override
    public void onWriteFailure(BleException exception) {
      Logger.log("QuickWordActivity", "onWriteFailure: " + exception.getDescription());
    }
  };

  public final void readQuickWordStatus() {
    Logger.log("QuickWordActivity", "getQuickwordStatus");
    EarbudsBleManager.getInstance().read(mBleDevice, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb",
        new BleNotifyCallback() {

          @Override
          public void onReadSuccess(byte[] data) {
            Logger.log("QuickWordActivity", "onReadSuccess: " + BleUtils.formatHexString(data, true));
            // Any first byte other than 0x01, including 0x00, leaves the switch off.
            if (data[0] == 0x01) {
              enabled = true;
            } else {
              enabled = false;
            }
            switchButton.setChecked(enabled);
          }

          @Override
          public void onReadFailure(BleException exception) {
            // A failed read leaves the switch at its layout default and is only logged.
            Logger.log("QuickWordActivity",  "onReadFailure: " + exception.getDescription());
          }
        });
  }

  @Override
  public void initData() {

  }

  @Override
  public void finish() {
    // Overriding finish makes every close of this screen through finish return code 4, whether it
    // comes from the back button or elsewhere.
    setResult(4);
    super.finish();
  }
}
