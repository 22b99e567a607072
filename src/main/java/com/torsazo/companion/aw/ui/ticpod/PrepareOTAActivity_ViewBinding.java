/*
 * Binds seven views of a PrepareOTAActivity layout: toolbar, title, scroll view, two start
 * buttons, version text and changelog. It fills the activity's fields on construction and sets
 * them back to null on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument form searches the given view.
 */
package com.torsazo.companion.aw.ui.ticpod;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PrepareOTAActivity_ViewBinding implements Unbinder {
  private PrepareOTAActivity target;

  @UiThread
  public PrepareOTAActivity_ViewBinding(PrepareOTAActivity target) {
    // Needs the content view already set, since lookups start at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepareOTAActivity_ViewBinding(PrepareOTAActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mStartOta = Utils.findRequiredViewAsType(source, R.id.start_ota, "field 'mStartOta'", TextView.class);
    // start_ota_top is looked up as a ViewGroup to match its field type, while start_ota is a
    // TextView; a type mismatch fails the lookup.
    target.mStartOtaTop = Utils.findRequiredViewAsType(source, R.id.start_ota_top, "field 'mStartOtaTop'", ViewGroup.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
    target.mChangeLog = Utils.findRequiredViewAsType(source, R.id.changelog, "field 'mChangeLog'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareOTAActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, because target was cleared by the first.
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mScrollView = null;
    target.mStartOta = null;
    target.mStartOtaTop = null;
    target.mVersion = null;
    target.mChangeLog = null;
  }
}
