/*
 * Looks up the fragment's list, add button and progress bar by id in the given root view and
 * stores them in its fields, failing when a required view is missing. unbind nulls those fields so
 * the fragment no longer holds the views.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugTimerFragment_ViewBinding implements Unbinder {
  public PlugTimerFragment target;

  public PlugTimerFragment_ViewBinding(PlugTimerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_timer, "field 'mRecyclerView'", RecyclerView.class);
    target.mAddTimerFab = Utils.findRequiredViewAsType(source, R.id.fab_add_timer, "field 'mAddTimerFab'", FloatingActionButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_timer, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PlugTimerFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAddTimerFab = null;
    target.mProgressBar = null;
  }
}
