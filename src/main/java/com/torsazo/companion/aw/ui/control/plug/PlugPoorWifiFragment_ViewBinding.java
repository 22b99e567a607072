/*
 * Attaches PlugPoorWifiFragment's description, icon and tips views, found by id in source, and
 * fails if any one is missing or has another type. unbind clears them and can be called only once
 * per binding.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugPoorWifiFragment_ViewBinding implements Unbinder {
  public PlugPoorWifiFragment target;

  public PlugPoorWifiFragment_ViewBinding(PlugPoorWifiFragment target, View source) {
    this.target = target;

    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mWifiTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_poor_wifi_tips, "field 'mWifiTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugPoorWifiFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeat call is caught by the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mWifiTipsTv = null;
  }
}
