/*
 * Finds the recycler view by its id in the inflated layout and stores it on the fragment, failing
 * if it is absent; unbind clears the field and throws on a second call.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugRoomZoneFragment_ViewBinding implements Unbinder {
  public PlugRoomZoneFragment target;

  public PlugRoomZoneFragment_ViewBinding(PlugRoomZoneFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_room, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlugRoomZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
