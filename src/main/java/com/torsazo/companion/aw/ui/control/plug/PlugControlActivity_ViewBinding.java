/*
 * Binds the toolbar views and the page container of the plug control layout to
 * PlugControlActivity's fields. Binding fails if any required view is missing or has another type.
 * unbind nulls the six fields and the target reference, and calling it a second time throws
 * IllegalStateException.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PlugControlActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public PlugControlActivity target;

  public PlugControlActivity_ViewBinding(PlugControlActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleIv = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_title, "field 'mTitleIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right, "field 'mRightIv'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_plug_control, "field 'mContainer'", FrameLayout.class);
    // The save text view is bound last here, though it is declared before the right icon in the
    // activity; each lookup is independent, so the order has no effect.
    target.mSaveTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_save, "field 'mSaveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleIv = null;
    target.mTitleTv = null;
    target.mRightIv = null;
    target.mContainer = null;
    target.mSaveTv = null;
  }
}
