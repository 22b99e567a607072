/*
 * Binds the progress bar and three text views of an OTAFragment's layout to its fields, and nulls
 * them on unbind.
 */
package com.torsazo.companion.aw.ui.ticpod;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class OTAFragment_ViewBinding implements Unbinder {
  private OTAFragment target;

  @UiThread
  public OTAFragment_ViewBinding(OTAFragment target, View source) {
    this.target = target;

    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'mProgressView'", ProgressBar.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mAction = Utils.findRequiredViewAsType(source, R.id.action, "field 'mAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTAFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mProgress = null;
    target.mStatus = null;
    target.mAction = null;
  }
}
