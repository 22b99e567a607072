/*
 * Finds the toolbar, title text and right icon inside the source view and assigns them to
 * PairPlugActivity's fields; unbind releases those references.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PairPlugActivity_ViewBinding implements Unbinder {
  public PairPlugActivity target;

  public PairPlugActivity_ViewBinding(PairPlugActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mToolbarRightIv = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right, "field 'mToolbarRightIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    PairPlugActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mToolbarRightIv = null;
  }
}
