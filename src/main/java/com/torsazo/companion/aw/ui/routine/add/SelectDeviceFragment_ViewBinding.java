/*
 * Looks up the device list's RecyclerView by id for SelectDeviceFragment, failing if it is missing
 * or not a RecyclerView, and clears the field on unbind.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class SelectDeviceFragment_ViewBinding implements Unbinder {
  public SelectDeviceFragment target;

  public SelectDeviceFragment_ViewBinding(SelectDeviceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_select_device, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectDeviceFragment target = this.target;
    // Unbinding twice throws, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
