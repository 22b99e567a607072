/*
 * Binds PlugMainFragment's switch image, timer button and power-status text to views in source by
 * id, checking each one's type; unbind sets the three fields back to null.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugMainFragment_ViewBinding implements Unbinder {
  public PlugMainFragment target;

  public PlugMainFragment_ViewBinding(PlugMainFragment target, View source) {
    this.target = target;

    target.mDeviceStatusIv = Utils.findRequiredViewAsType(source, R.id.cb_plug, "field 'mDeviceStatusIv'", ImageView.class);
    target.mTimerFab = Utils.findRequiredViewAsType(source, R.id.iv_plug_timer, "field 'mTimerFab'", FloatingActionButton.class);
    target.mPowerStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_power_status, "field 'mPowerStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugMainFragment target = this.target;
    // Unbinding twice throws, because the first call already dropped target; a missing or mistyped
    // view fails earlier, in the constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceStatusIv = null;
    target.mTimerFab = null;
    target.mPowerStatusTv = null;
  }
}
