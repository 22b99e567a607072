/*
 * Binds TelephoneFragment to its layout: the constructor looks up the answer and reject areas,
 * casts them, stores them in the fragment and gives them debounced listeners that call
 * onViewClicked with the clicked view, then looks up the Lottie view and two text views as
 * required fields. unbind clears the fragment's fields and then the listeners, and may run only
 * once.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.aw.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelephoneFragment_ViewBinding implements Unbinder {
  public TelephoneFragment target;

  /**
   * Kept so unbind can still reach the clicked views after nulling rvAnswer and rvReject on the
   * fragment.
   */
  public View rvAnswerView;

  public View rvRejectView;

  public TelephoneFragment_ViewBinding(final TelephoneFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one that is not a RelativeLayout, raises an IllegalStateException whose
    // message names the field and method.
    view = Utils.findRequiredView(source, R.id.rv_answer, "field 'rvAnswer' and method 'onViewClicked'");
    target.rvAnswer = Utils.castView(view, R.id.rv_answer, "field 'rvAnswer'", RelativeLayout.class);
    rvAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_reject, "field 'rvReject' and method 'onViewClicked'");
    target.rvReject = Utils.castView(view, R.id.rv_reject, "field 'rvReject'", RelativeLayout.class);
    rvRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lottie = Utils.findRequiredViewAsType(source, R.id.lottie, "field 'lottie'", LottieAnimationView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvDesDetail = Utils.findRequiredViewAsType(source, R.id.tv_des_detail, "field 'tvDesDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    TelephoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated call fail at the check above.
    this.target = null;

    target.rvAnswer = null;
    target.rvReject = null;
    target.lottie = null;
    target.tvDes = null;
    target.tvDesDetail = null;

    rvAnswerView.setOnClickListener(null);
    rvAnswerView = null;
    rvRejectView.setOnClickListener(null);
    rvRejectView = null;
  }
}
