package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

/**
 * Binds the toolbar, title and save views by id. unbind() clears them and may run only once.
 */
public class AddRoutineActivity_ViewBinding implements Unbinder {
  public AddRoutineActivity target;

  public AddRoutineActivity_ViewBinding(AddRoutineActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils
        .findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title,
        "field 'mTitleTv'", TextView.class);
    target.mSaveTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_save,
        "field 'mSaveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AddRoutineActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is nulled before the fields, so a second unbind() fails at the guard.
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mSaveTv = null;
  }
}
