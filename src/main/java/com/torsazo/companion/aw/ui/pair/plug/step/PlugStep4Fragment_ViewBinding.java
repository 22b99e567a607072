/*
 * Fills PlugStep4Fragment's five view fields from the layout. Each id is looked up in source, and
 * a missing view or a wrong type fails with a message naming the field. unbind reverses this by
 * nulling every field.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep4Fragment_ViewBinding implements Unbinder {
  public PlugStep4Fragment target;

  public PlugStep4Fragment_ViewBinding(PlugStep4Fragment target, View source) {
    this.target = target;

    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mDeviceItemRl = Utils.findRequiredViewAsType(source, R.id.rl_add_plug_device_item, "field 'mDeviceItemRl'", RelativeLayout.class);
    target.mSsidTv = Utils.findRequiredViewAsType(source, R.id.tv_add_plug_device_ssid, "field 'mSsidTv'", TextView.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugStep4Fragment target = this.target;
    // target is cleared before the fields, so any later unbind call throws IllegalStateException
    // instead of touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mButton = null;
    target.mDeviceItemRl = null;
    target.mSsidTv = null;
    target.mHintTv = null;
  }
}
