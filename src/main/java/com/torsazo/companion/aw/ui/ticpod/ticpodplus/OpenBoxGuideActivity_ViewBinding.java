/*
 * Binds OpenBoxGuideActivity's annotated views to the inflated layout and wires its next-step
 * button, then undoes it all on unbind. The constructor looks up each required view by id and
 * casts it, failing with the quoted field description if one is missing. unbind clears the same
 * fields and may run only once.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OpenBoxGuideActivity_ViewBinding implements Unbinder {
  public OpenBoxGuideActivity target;

  /**
   * Kept so unbind can detach the click listener after the target's own button field is cleared.
   */
  public View nextStepView;

  public OpenBoxGuideActivity_ViewBinding(final OpenBoxGuideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    target.tvGuideText = Utils.findRequiredViewAsType(source, R.id.tv_guide_text, "field 'tvGuideText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onViewClicked'");
    target.btnNextStep = Utils.castView(view, R.id.btn_next_step, "field 'btnNextStep'", Button.class);
    nextStepView = view;
    // The debouncing listener drops repeated taps posted in quick succession, so a double tap does
    // not start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenBoxGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above rather than clear the fields twice.
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.ivPlus = null;
    target.tvGuideText = null;
    target.btnNextStep = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
