/*
 * Connects PlugBlinkFragment's view fields to the views of an inflated layout and later releases
 * them. The constructor binds and unbind clears, in that order, once per instance.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.widget.BlinkingView;

import butterknife.internal.Utils;

public class PlugBlinkFragment_ViewBinding implements Unbinder {
  public PlugBlinkFragment target;

  public PlugBlinkFragment_ViewBinding(PlugBlinkFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given type; otherwise the
    // ButterKnife helper throws, and the quoted field name goes into that error.
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
    target.mBlinkingView = Utils.findRequiredViewAsType(source, R.id.blink_view, "field 'mBlinkingView'", BlinkingView.class);
  }

  @Override
  public void unbind() {
    PlugBlinkFragment target = this.target;
    // A second unbind fails loudly instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view hierarchy.
    target.mDescTv = null;
    target.mIconIv = null;
    target.mButton = null;
    target.mHintTv = null;
    target.mBlinkingView = null;
  }
}
