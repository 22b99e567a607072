package com.torsazo.companion.aw.ui.routine;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

/**
 * Binds the group icon and the grid by id. unbind() clears them and may run only once; a second call
 * throws.
 */
public class RoutineCardFragment_ViewBinding implements Unbinder {

  public RoutineCardFragment target;

  public RoutineCardFragment_ViewBinding(RoutineCardFragment target, View source) {
    this.target = target;

    target.mRoutineGroup = Utils
        .findRequiredViewAsType(source, R.id.iv_routine_group, "field 'mRoutineGroup'", ImageView.class);
    target.mRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.recycler_view_routine, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RoutineCardFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled before the fields, so a repeated unbind() stops at the guard above.
    this.target = null;

    target.mRoutineGroup = null;
    target.mRecyclerView = null;
  }
}
