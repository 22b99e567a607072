/*
 * Binds PlugListFragment's single ListView from the inflated layout and clears it on unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugListFragment_ViewBinding implements Unbinder {
  public PlugListFragment target;

  public PlugListFragment_ViewBinding(PlugListFragment target, View source) {
    this.target = target;

    // Throws through the ButterKnife helper if list_add_plug is missing or is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_add_plug, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PlugListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Unbind works only once; a second call hits the null check.
    this.target = null;

    target.mListView = null;
  }
}
