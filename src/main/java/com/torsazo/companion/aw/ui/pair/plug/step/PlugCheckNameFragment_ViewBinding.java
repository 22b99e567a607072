/*
 * Binds and releases the three view fields of PlugCheckNameFragment: construct it to bind, then
 * call unbind once to clear.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugCheckNameFragment_ViewBinding implements Unbinder {
  public PlugCheckNameFragment target;

  public PlugCheckNameFragment_ViewBinding(PlugCheckNameFragment target, View source) {
    this.target = target;

    // Throws through the ButterKnife helper if a required id is missing from source or has another
    // view type.
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugCheckNameFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mHintTv = null;
  }
}
