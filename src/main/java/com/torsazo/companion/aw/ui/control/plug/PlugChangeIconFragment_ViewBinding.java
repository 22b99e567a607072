/*
 * Binds the icon grid of the change-icon layout to PlugChangeIconFragment and clears it again; a
 * repeated unbind throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugChangeIconFragment_ViewBinding implements Unbinder {
  public PlugChangeIconFragment target;

  public PlugChangeIconFragment_ViewBinding(PlugChangeIconFragment target, View source) {
    this.target = target;

    // Fails if the layout has no GridView with this id.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view_change_icon, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    PlugChangeIconFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
  }
}
