/*
 * Binds the progress bar, web container, toolbar and title view into ActivityFragment's fields by
 * id, and clears them again in unbind, which throws if called twice. After unbind these fields are
 * null, which the fragment's progress callback checks for.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class ActivityFragment_ViewBinding implements Unbinder {
  public ActivityFragment target;

  /**
   * A missing or wrongly typed view makes the constructor throw with a message naming the field.
   */
  public ActivityFragment_ViewBinding(ActivityFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_store, "field 'mProgressBar'", ProgressBar.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_store, "field 'mFrameLayout'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mFrameLayout = null;
    target.mToolbar = null;
    target.titleTv = null;
  }
}
