/*
 * Connects PlugStep3Fragment's three view fields to the layout. The constructor looks up each id
 * in source and fails if a view is absent or of the wrong type; unbind nulls those fields again.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep3Fragment_ViewBinding implements Unbinder {
  public PlugStep3Fragment target;

  public PlugStep3Fragment_ViewBinding(PlugStep3Fragment target, View source) {
    this.target = target;

    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mSyncIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_sync, "field 'mSyncIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlugStep3Fragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mSyncIv = null;
  }
}
