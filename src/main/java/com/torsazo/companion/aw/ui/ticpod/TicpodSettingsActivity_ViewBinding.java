/*
 * Fills TicpodSettingsActivity's six view fields from the given root through ButterKnife lookups,
 * and unbind nulls them again. No listeners are attached here; the activity sets its own click
 * handlers in initView.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class TicpodSettingsActivity_ViewBinding implements Unbinder {
  public TicpodSettingsActivity activity;

  public TicpodSettingsActivity_ViewBinding(TicpodSettingsActivity activity, View view) {
    this.activity = activity;

    // Each lookup throws if the id is missing from view or the found view has the wrong type.
    activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    activity.mUpdate = Utils.findRequiredViewAsType(view, R.id.ll_firmware, "field 'mUpdate'", ViewGroup.class);
    activity.mDeleteDevice = Utils.findRequiredViewAsType(view, R.id.tv_delete_device, "field 'mDeleteDevice'", TextView.class);
    // mDot is used only for its visibility, so it is looked up as a plain View with no cast.
    activity.mDot = Utils.findRequiredView(view, R.id.iv_update_dot, "field 'mDot'");
    activity.mVersion = Utils.findRequiredViewAsType(view, R.id.tv_version, "field 'mVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    TicpodSettingsActivity activity = this.activity;
    // Clearing activity right after this check makes a second unbind fail instead of running
    // again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mToolbar = null;
    activity.mTitleTv = null;
    activity.mUpdate = null;
    activity.mDeleteDevice = null;
    activity.mDot = null;
    activity.mVersion = null;
  }
}
