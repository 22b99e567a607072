/*
 * Links AncPairingSuccessActivity to its layout: the toolbar is looked up as a required field, and
 * the next-step button is stored and given a debounced listener that calls onViewClicked. unbind
 * nulls both fields and detaches that listener, after which it cannot be called again.
 */
package com.torsazo.companion.aw.ui.ticpod2;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AncPairingSuccessActivity_ViewBinding implements Unbinder {
  public AncPairingSuccessActivity target;

  /**
   * Only the button needs its own reference here, since only it carries a listener that unbind
   * must remove after the activity's fields are nulled.
   */
  public View btnNextStepView;

  public AncPairingSuccessActivity_ViewBinding(final AncPairingSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AncPairingSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btnNextStep = null;

    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
  }
}
