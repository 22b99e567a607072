/*
 * Connects RoutineSettingsFragment's four view fields to views found by id in the inflated layout,
 * and clears them again on unbind. Utils.findRequiredViewAsType throws an exception naming the
 * field when a view is missing or has another type, so a layout without one of these ids cannot
 * bind.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class RoutineSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  public RoutineSettingsFragment target;

  public RoutineSettingsFragment_ViewBinding(RoutineSettingsFragment target, View source) {
    this.target = target;

    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.et_routine_name, "field 'mNameEt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_routine, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionFab = Utils.findRequiredViewAsType(source, R.id.fab_add_action, "field 'mActionFab'", FloatingActionButton.class);
    target.mDelayFab = Utils.findRequiredViewAsType(source, R.id.fab_add_delay, "field 'mDelayFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    RoutineSettingsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEt = null;
    target.mRecyclerView = null;
    target.mActionFab = null;
    target.mDelayFab = null;
  }
}
