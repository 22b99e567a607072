/*
 * Binds the guide screen's views to its fields and its next-step button to onViewClicked, and
 * undoes that binding on unbind. The constructor looks up each view by id in the given source view
 * and fails if a view is absent or of the wrong type. It keeps the button so that unbind can
 * remove the button's listener later. unbind clears the target reference first, so a second call
 * throws instead of clearing the fields twice.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AncOpenBoxGuideActivity_ViewBinding implements Unbinder {

  public AncOpenBoxGuideActivity target;

  public View btnNextStepView;

  public AncOpenBoxGuideActivity_ViewBinding(final AncOpenBoxGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.tvGuideText = Utils.findRequiredViewAsType(source, R.id.tv_guide_text, "field 'tvGuideText'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    btnNextStepView = view;
    // The debouncing listener collapses rapid repeat taps, so one burst of presses calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AncOpenBoxGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.ivPlus = null;
    target.tvGuideText = null;
    target.btnNextStep = null;

    btnNextStepView.setOnClickListener(null);
    btnNextStepView = null;
  }
}
