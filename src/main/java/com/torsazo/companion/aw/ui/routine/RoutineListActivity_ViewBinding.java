package com.torsazo.companion.aw.ui.routine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

/**
 * Binds the toolbar, title and list by id. unbind() clears them and throws if it is called a second
 * time.
 */
public class RoutineListActivity_ViewBinding implements Unbinder {

  public RoutineListActivity target;

  public RoutineListActivity_ViewBinding(RoutineListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_routine_list, "field 'mRecyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    RoutineListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is dropped first, so a repeated unbind() fails at the guard.
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mRecyclerView = null;
  }
}
