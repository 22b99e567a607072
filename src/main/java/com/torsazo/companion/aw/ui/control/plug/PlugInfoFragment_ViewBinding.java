/*
 * Connects PlugInfoFragment's view fields to views in an inflated layout and clears them again.
 * The constructor looks up each id in source and assigns the result, cast to the expected widget
 * type, to the matching field of target. unbind nulls the same eight fields so the fragment stops
 * holding the views. The binding keeps target only until unbind, so each instance can be unbound
 * once.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugInfoFragment_ViewBinding implements Unbinder {
  public PlugInfoFragment target;

  public PlugInfoFragment_ViewBinding(PlugInfoFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when an id is missing or its
    // view has the wrong type, so the layout must contain all eight views.
    target.mWifiSignalTv = Utils.findRequiredViewAsType(source, R.id.tv_wifi_signal, "field 'mWifiSignalTv'", TextView.class);
    target.mWifiSignalLl = Utils.findRequiredViewAsType(source, R.id.ll_wifi_signal, "field 'mWifiSignalLl'", LinearLayout.class);
    target.mSignalArrowIv = Utils.findRequiredViewAsType(source, R.id.iv_right_arrow, "field 'mSignalArrowIv'", ImageView.class);
    target.mDeviceModelTv = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'mDeviceModelTv'", TextView.class);
    target.mFirmwareLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_device_firmware_left, "field 'mFirmwareLeftTv'", TextView.class);
    target.mFirmwareRightTv = Utils.findRequiredViewAsType(source, R.id.tv_device_firmware_right, "field 'mFirmwareRightTv'", TextView.class);
    target.mFirmwareRl = Utils.findRequiredViewAsType(source, R.id.rl_device_firmware, "field 'mFirmwareRl'", RelativeLayout.class);
    target.mDeviceMacTv = Utils.findRequiredViewAsType(source, R.id.tv_device_mac, "field 'mDeviceMacTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugInfoFragment target = this.target;
    // A second unbind throws instead of doing nothing, since the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiSignalTv = null;
    target.mWifiSignalLl = null;
    target.mSignalArrowIv = null;
    target.mDeviceModelTv = null;
    target.mFirmwareLeftTv = null;
    target.mFirmwareRightTv = null;
    target.mFirmwareRl = null;
    target.mDeviceMacTv = null;
  }
}
