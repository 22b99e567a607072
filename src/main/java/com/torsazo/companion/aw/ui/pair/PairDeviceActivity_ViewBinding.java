/*
 * Binds three views of a PairDeviceActivity layout into the activity's fields by resource id, and
 * clears them on unbind. The constructor fills the fields; unbind may run only once, and
 * afterwards the fields are null.
 */
package com.torsazo.companion.aw.ui.pair;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class PairDeviceActivity_ViewBinding implements Unbinder {
  private PairDeviceActivity target;

  @UiThread
  public PairDeviceActivity_ViewBinding(PairDeviceActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PairDeviceActivity_ViewBinding(PairDeviceActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_device_type, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PairDeviceActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mListView = null;
  }
}
