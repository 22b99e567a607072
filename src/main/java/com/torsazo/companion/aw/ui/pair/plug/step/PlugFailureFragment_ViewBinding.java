/*
 * Binds PlugFailureFragment's description, button and hint fields from an inflated layout, and
 * clears them on a single unbind call.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugFailureFragment_ViewBinding implements Unbinder {
  public PlugFailureFragment target;

  public PlugFailureFragment_ViewBinding(PlugFailureFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the ButterKnife helper throw, naming the
    // quoted field.
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugFailureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so a repeated unbind hits the check above.
    this.target = null;

    target.mDescTv = null;
    target.mButton = null;
    target.mHintTv = null;
  }
}
