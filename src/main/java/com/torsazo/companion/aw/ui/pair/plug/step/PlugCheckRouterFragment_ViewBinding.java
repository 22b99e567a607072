/*
 * Binds PlugCheckRouterFragment's four view fields from an inflated layout and clears them on
 * unbind; the button at bt_plug becomes mRescanBt.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugCheckRouterFragment_ViewBinding implements Unbinder {
  public PlugCheckRouterFragment target;

  public PlugCheckRouterFragment_ViewBinding(PlugCheckRouterFragment target, View source) {
    this.target = target;

    // Each id must resolve to a view of the stated type in source, or the ButterKnife helper
    // throws with the quoted field name.
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mRescanBt = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mRescanBt'", Button.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugCheckRouterFragment target = this.target;
    // Unbind works only once; target is nulled first so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mRescanBt = null;
    target.mHintTv = null;
  }
}
