/*
 * Binds PairingSuccessActivity's toolbar and next-step button to its layout, routes button taps to
 * onViewClicked, and releases both on unbind.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PairingSuccessActivity_ViewBinding implements Unbinder {
  public PairingSuccessActivity target;

  /**
   * Held separately so unbind can still remove the listener after the target's btnNextStep field
   * is nulled.
   */
  public View nextStepView;

  public PairingSuccessActivity_ViewBinding(final PairingSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    nextStepView = view;
    // Debounced so quick repeated taps do not open the device screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PairingSuccessActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields of a target it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnNextStep = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
