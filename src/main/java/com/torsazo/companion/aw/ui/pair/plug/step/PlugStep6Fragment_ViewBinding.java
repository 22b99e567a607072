/*
 * Binds PlugStep6Fragment's description text, icon grid and Done button by id, and fails with the
 * field's name if a view is missing or of the wrong type. unbind clears the target reference and
 * those three fields.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugStep6Fragment_ViewBinding implements Unbinder {
  public PlugStep6Fragment target;

  public PlugStep6Fragment_ViewBinding(PlugStep6Fragment target, View source) {
    this.target = target;

    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_icon, "field 'mGridView'", GridView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bt_customize_icon, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    PlugStep6Fragment target = this.target;
    // A repeated unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mGridView = null;
    target.mButton = null;
  }
}
